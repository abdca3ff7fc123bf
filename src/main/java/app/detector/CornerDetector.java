/*
 * Finds four corner points of a region of set (black) pixels in a binary image, starting from a
 * seed box around a given point. detectCorners first grows a copy of the seed box outwards, one
 * row or column at a time, until every border is an all-white line. It then sweeps diagonal
 * segments inwards from each corner of the grown box and takes the first black pixel on each
 * segment as a corner, moved by one pixel. scanLine and findBlackOnSegment are the pixel probes it
 * uses. A border that leaves the image, or a corner search that finds nothing, throws
 * NotFoundException.
 */
package app.detector;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.detector.MathUtils;

public final class CornerDetector {
   public final BitMatrix matrix;
   public final int width;
   public final int height;
   /**
    * Seed box edges as inclusive pixel coordinates. detectCorners copies them into locals, so the
    * instance is never changed and repeated calls start from the same box.
    */
   public final int left;
   public final int right;
   public final int top;
   public final int bottom;

   /**
    * The seed box reaches initSize/2 to each side of (x, y). For example, initSize 30 at (100, 80)
    * gives left 85, right 115, top 65 and bottom 95. Any edge outside the image throws NotFoundException.
    */
   public CornerDetector(BitMatrix image, int initSize, int x, int y) throws NotFoundException {
      this.matrix = image;
      this.width = image.getWidth();
      this.height = image.getHeight();
      int halfSize = initSize / 2;
      this.left = x - halfSize;
      this.right = x + halfSize;
      this.top = y - halfSize;
      this.bottom = y + halfSize;
      if (this.top < 0 || this.left < 0 || this.bottom >= this.height || this.right >= this.width) {
         throw NotFoundException.getNotFoundInstance();
      }
   }

   /**
    * Returns the corners in the order top-left, bottom-left, top-right, bottom-right, each taken
    * from a black pixel near that corner of the grown box.
    */
   public ResultPoint[] detectCorners() throws NotFoundException {
      int left = this.left;
      int right = this.right;
      int top = this.top;
      int bottom = this.bottom;
      // found records whether the current pass moved any border because of black. Each Init flag
      // records that its border has met black at least once.
      boolean found = true;
      boolean leftInit = false;
      boolean rightInit = false;
      boolean bottomInit = false;
      boolean topInit = false;

      // Push each border outwards until a full pass finds no black pixel on any border
      boolean anyFound = false;
      while (found) {
         found = false;

         boolean unBoundedRight = true;
         // Until its first black column, the border steps outwards over white columns too; after
         // that it steps only while its column holds black, and stops on the first all-white
         // column. Example: right 115, columns 115 to 119 white, 120 black, 121 white: right walks
         // to 120, finds black, moves to 121, finds white and stops there.
         while ((unBoundedRight || !rightInit) && right < this.width) {
            unBoundedRight = this.scanLine(top, bottom, right, false);
            if (unBoundedRight) {
               right++;
               rightInit = true;
               found = true;
            } else if (!rightInit) {
               right++;
            }
         }

         // right reaches width when no black column appears before the image edge, or when black
         // runs up to the edge.
         if (right >= this.width) {
            throw NotFoundException.getNotFoundInstance();
         }

         boolean unBoundedBottom = true;
         while ((unBoundedBottom || !bottomInit) && bottom < this.height) {
            // The bottom row is scanned between left and the right just found, so each border uses
            // the latest extent of the borders grown before it.
            unBoundedBottom = this.scanLine(left, right, bottom, true);
            if (unBoundedBottom) {
               bottom++;
               bottomInit = true;
               found = true;
            } else if (!bottomInit) {
               bottom++;
            }
         }

         if (bottom >= this.height) {
            throw NotFoundException.getNotFoundInstance();
         }

         boolean unBoundedLeft = true;
         while ((unBoundedLeft || !leftInit) && left >= 0) {
            unBoundedLeft = this.scanLine(top, bottom, left, false);
            if (unBoundedLeft) {
               left--;
               leftInit = true;
               found = true;
            } else if (!leftInit) {
               left--;
            }
         }

         if (left < 0) {
            throw NotFoundException.getNotFoundInstance();
         }

         boolean unBoundedTop = true;
         while ((unBoundedTop || !topInit) && top >= 0) {
            unBoundedTop = this.scanLine(left, right, top, true);
            if (unBoundedTop) {
               top--;
               topInit = true;
               found = true;
            } else if (!topInit) {
               top--;
            }
         }

         if (top < 0) {
            throw NotFoundException.getNotFoundInstance();
         }

         if (found) {
            anyFound = true;
         }
      }

      if (!anyFound) {
         throw NotFoundException.getNotFoundInstance();
      } else {
         // maxSize is the box width and bounds the diagonal length for all four corner searches,
         // so segment lengths 1 to maxSize - 1 are tried.
         int maxSize = right - left;
         ResultPoint firstPointOnSegment = null;

         int length;
         // Each try is a diagonal cutting off the bottom-left corner, running length pixels along
         // each edge; as length grows, the cut moves inwards until it meets black. Length 1 tests
         // only (left, bottom - 1).
         for(length = 1; firstPointOnSegment == null && length < maxSize; ++length) {
            firstPointOnSegment = this.findBlackOnSegment((float)left, (float)(bottom - length), (float)(left + length), (float)bottom);
         }

         if (firstPointOnSegment == null) {
            throw NotFoundException.getNotFoundInstance();
         } else {
            ResultPoint lastPointOnSegment = null;

            for(length = 1; lastPointOnSegment == null && length < maxSize; ++length) {
               // Same sweep from the top-left corner, going down and right.
               lastPointOnSegment = this.findBlackOnSegment((float)left, (float)(top + length), (float)(left + length), (float)top);
            }

            if (lastPointOnSegment == null) {
               throw NotFoundException.getNotFoundInstance();
            } else {
               ResultPoint rightTopPointOnSegment = null;

               for(length = 1; rightTopPointOnSegment == null && length < maxSize; ++length) {
                  // Same sweep from the top-right corner, going down and left.
                  rightTopPointOnSegment = this.findBlackOnSegment((float)right, (float)(top + length), (float)(right - length), (float)top);
               }

               if (rightTopPointOnSegment == null) {
                  throw NotFoundException.getNotFoundInstance();
               } else {
                  ResultPoint rightBottomPointOnSegment = null;

                  for(length = 1; rightBottomPointOnSegment == null && length < maxSize; ++length) {
                     // Same sweep from the bottom-right corner, going up and left.
                     rightBottomPointOnSegment = this.findBlackOnSegment((float)right, (float)(bottom - length), (float)(right - length), (float)bottom);
                  }

                  if (rightBottomPointOnSegment == null) {
                     throw NotFoundException.getNotFoundInstance();
                  } else {
                     float rightBottomX = rightBottomPointOnSegment.getX();
                     float rightBottomY = rightBottomPointOnSegment.getY();
                     float firstX = firstPointOnSegment.getX();
                     float firstY = firstPointOnSegment.getY();
                     float rightTopX = rightTopPointOnSegment.getX();
                     float rightTopY = rightTopPointOnSegment.getY();
                     float lastX = lastPointOnSegment.getX();
                     float lastY = lastPointOnSegment.getY();
                     ResultPoint[] corners;
                     // Move each corner one pixel towards the centre of the box
                     if (rightBottomX < (float)this.width / 2.0F) {
                        corners = new ResultPoint[]{new ResultPoint(lastX - 1.0F, lastY + 1.0F), new ResultPoint(firstX + 1.0F, firstY + 1.0F), new ResultPoint(rightTopX - 1.0F, rightTopY - 1.0F), new ResultPoint(rightBottomX + 1.0F, rightBottomY - 1.0F)};
                     } else {
                        corners = new ResultPoint[]{new ResultPoint(lastX + 1.0F, lastY + 1.0F), new ResultPoint(firstX + 1.0F, firstY - 1.0F), new ResultPoint(rightTopX - 1.0F, rightTopY + 1.0F), new ResultPoint(rightBottomX - 1.0F, rightBottomY - 1.0F)};
                     }

                     return corners;
                  }
               }
            }
         }
      }
   }

   /**
    * With horizontal true, reads row fixedY from column startX to endX; with false, reads column
    * fixedY from row startX to endX. Both ends are inclusive, and the scan returns true at the
    * first set pixel.
    */
   public final boolean scanLine(int startX, int endX, int fixedY, boolean horizontal) {
      int x;
      if (horizontal) {
         for(x = startX; x <= endX; ++x) {
            if (this.matrix.get(x, fixedY)) {
               return true;
            }
         }
      } else {
         for(x = startX; x <= endX; ++x) {
            if (this.matrix.get(fixedY, x)) {
               return true;
            }
         }
      }

      return false;
   }

   public final ResultPoint findBlackOnSegment(float x, float y, float endX, float endY) {
      // The step count is the rounded distance, and points 0 to length - 1 are tested, so the end
      // point itself is never read. Example: (0,3) to (3,0) has distance 4.24, rounded to 4, with
      // steps of 0.75, so it tests (0,3), (1,2), (2,2) and (2,1). A zero length skips the loop and
      // returns null.
      int length = MathUtils.round(MathUtils.distance(x, y, endX, endY));
      float deltaX = (endX - x) / (float)length;
      float deltaY = (endY - y) / (float)length;

      for(int i = 0; i < length; ++i) {
         int xi = MathUtils.round((float)i * deltaX + x);
         int yi = MathUtils.round((float)i * deltaY + y);
         if (this.matrix.get(xi, yi)) {
            return new ResultPoint((float)xi, (float)yi);
         }
      }

      return null;
   }
}
