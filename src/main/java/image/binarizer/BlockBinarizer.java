/*
 * Turns a ZXing luminance image into a BitMatrix using local thresholds. A first pass reduces each
 * 8x8 block to a threshold: its mean if the block has contrast, otherwise a value from its minimum
 * or from already-computed neighbour blocks. A second pass averages the 5x5 neighbourhood of those
 * thresholds and sets each pixel at or below it. The result is cached in matrix, and images under
 * 40 pixels in either dimension fall back to GlobalHistogramBinarizer.
 */
package image.binarizer;

import java.lang.reflect.Array;

import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;

/**
 * Binarizes an image in blocks of 8x8 pixels, using the average of the surrounding 5x5 blocks
 * as the threshold of each block.
 */
public final class BlockBinarizer extends GlobalHistogramBinarizer {

    /**
     * Once set, getBlackMatrix returns this without recomputing.
     */
    public BitMatrix matrix;

    public BlockBinarizer(LuminanceSource source) {
        super(source);
    }

    /**
     * Calculates the matrix once and caches it for later requests.
     *
     * @return The 2D array of bits for the image (set bits are dark pixels).
     */
    @Override
    public BitMatrix getBlackMatrix() throws NotFoundException {
        if (matrix != null) {
            return matrix;
        }
        LuminanceSource source = getLuminanceSource();
        int width = source.getWidth();
        int height = source.getHeight();
        // 40 pixels gives at least 5 blocks each way, which the 5x5 window of the second pass
        // needs.
        if (width >= 40 && height >= 40) {
            byte[] pixels = source.getMatrix();
            //以8为单位
            int subWidth = width >> 3;
            if ((width & 0x07) != 0) {
                subWidth++;
            }
            int subHeight = height >> 3;
            if ((height & 0x07) != 0) {
                subHeight++;
            }
            // The last, partial block is moved back to start at width-8, so it overlaps its
            // neighbour instead of reading past the edge. For width 100, block 12 starts at 92,
            // not 96.
            int maxYOffset = height - 8;
            int maxXOffset = width - 8;
            // This builds the same array as new int[subHeight][subWidth], one threshold per block.
            int[][] blackPoints = (int[][]) Array.newInstance(int.class, new int[]{subHeight, subWidth});
            for (int y = 0; y < subHeight; y++) {
                int yOffset = y << 3;
                //限定范围，不然最后几个偏移会超过图片宽高
                if (yOffset > maxYOffset) {
                    yOffset = maxYOffset;
                }
                for (int x = 0; x < subWidth; x++) {
                    int xOffset = x << 3;
                    if (xOffset > maxXOffset) {
                        xOffset = maxXOffset;
                    }
                    int sum = 0;
                    int min = 255;
                    int max = 0;
                    //第一次遍历，计算8*8的亮度和，并确认取值范围。
                    for (int yy = 0, offset = yOffset * width + xOffset; yy < 8; yy++, offset += width) {
                        for (int xx = 0; xx < 8; xx++) {
                            // & 0xFF turns the signed byte into a luminance from 0 to 255.
                            int pixel = pixels[offset + xx] & 0xFF;
                            sum += pixel;
                            // still looking for good contrast
                            if (pixel < min) {
                                min = pixel;
                            }
                            if (pixel > max) {
                                max = pixel;
                            }
                        }
                        // short-circuit min/max test once dynamic range is met
                        if (max - min > 24) {
                            // finish the rest of the rows quickly
                            for (yy++, offset += width; yy < 8; yy++, offset += width) {
                                // This loop leaves yy at 8, so the outer loop's increment then
                                // ends it and each row is summed exactly once.
                                for (int xx = 0; xx < 8; xx++) {
                                    sum += pixels[offset + xx] & 0xFF;
                                }
                            }
                        }
                    }
                    // Shifting by 6 divides by 64, the pixel count of a block.
                    int average = sum >> 6;
                    // low contrast block: take half the minimum, or the weighted average of the
                    // neighbouring blocks when the minimum is below it
                    if (max - min <= 24) {
                        int limit;
                        if (y > 0 && x > 0) {
                            // The left neighbour counts twice and the upper and upper-left blocks
                            // once each. With up 100, left 80 and up-left 60, the limit is
                            // (100+160+60)/4 = 80.
                            limit = (blackPoints[y - 1][x] + 2 * blackPoints[y][x - 1] + blackPoints[y - 1][x - 1]) / 4;
                            // Against a limit of 80, a min of 50 yields 80, while a min of 90
                            // yields 45.
                            if (min < limit)
                                average = limit;
                            else
                                average = min / 2;
                        } else
                            average = min / 2;
                    }
                    // Stored before the next block in the row is computed, because that block's
                    // low-contrast case reads this value as its left neighbour.
                    blackPoints[y][x] = average;
                }
            }
            BitMatrix matrix = new BitMatrix(width, height);
            for (int y = 0; y < subHeight; y++) {
                int yOffset = y << 3;
                if (yOffset > maxYOffset) {
                    yOffset = maxYOffset;
                }
                //二值化的总循环
                int top = y;
                // Clamping the centre to 2..subHeight-3 keeps the 5x5 window inside the grid. For
                // 13 rows, rows 0 and 1 use centre 2, and rows 11 and 12 use centre 10.
                if (y < 2) {
                    top = 2;
                } else if (y > subHeight - 3) {
                    top = subHeight - 3;
                }
                for (int x = 0; x < subWidth; x++) {
                    int xOffset = x << 3;
                    if (xOffset > maxXOffset) {
                        xOffset = maxXOffset;
                    }
                    int left = x;
                    // Columns are clamped the same way, so edge blocks share the window of the
                    // nearest interior block.
                    if (x < 2) {
                        left = 2;
                    } else if (x > subWidth - 3) {
                        left = subWidth - 3;
                    }
                    int sum = 0;
                    for (int z = -2; z <= 2; z++) {
                        int[] blackRow = blackPoints[top + z];
                        sum += blackRow[left - 2] + blackRow[left - 1] + blackRow[left] + blackRow[left + 1] + blackRow[left
                                + 2];
                    }
                    // This is the mean of the 25 block thresholds around the clamped centre.
                    int average = sum / 25;
                    //推算该分块的二值化结果
                    for (int yy = 0, offset = yOffset * width + xOffset; yy < 8; yy++, offset += width) {
                        for (int xx = 0; xx < 8; xx++) {
                            // Where the shifted last block overlaps its neighbour, a pixel ends up
                            // set if either block's threshold marks it dark, because set never
                            // clears a bit.
                            if ((pixels[offset + xx] & 0xFF) <= average) {
                                matrix.set(xOffset + xx, yOffset + yy);
                            }
                        }
                    }
                }
            }
            // Cached so that later calls return this same object.
            this.matrix = matrix;
        } else {
            // If the image is too small, fall back to the superclass.
            this.matrix = super.getBlackMatrix();
        }
        // This returns the field, since the local matrix is out of scope here, so both branches
        // return the cached value.
        return matrix;
    }
}
