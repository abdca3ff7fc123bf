/*
 * Holds a fixed table of symbol layouts, one per version number, each giving outer width and
 * height, data region width and height, and an error-correction block layout. The constructor
 * works out totalCodewords from the block layout once, so callers read a precomputed count instead
 * of summing blocks themselves. EcBlockGroup pairs one per-block error-correction count with one
 * or two EcBlock entries, each a block count and the data codewords per block.
 */
package app.codec;

public final class VersionInfo {

    /**
     * Entries are listed in version order from 1 to 30, so VERSIONS[v - 1] has version v. Versions
     * 1 to 24 are square, with width equal to height, and versions 25 to 30 are rectangular, with
     * height smaller than width. Only version 24 uses two EcBlock entries, splitting its blocks
     * into eight of 156 and two of 155 data codewords.
     */
    public static final VersionInfo[] VERSIONS = {
        new VersionInfo(1,  10, 10, 8, 8,     new EcBlockGroup( 5, new EcBlock(1,  3))),
        new VersionInfo(2,  12, 12, 10, 10,   new EcBlockGroup( 7, new EcBlock(1,  5))),
        new VersionInfo(3,  14, 14, 12, 12,   new EcBlockGroup(10, new EcBlock(1,  8))),
        new VersionInfo(4,  16, 16, 14, 14,   new EcBlockGroup(12, new EcBlock(1, 12))),
        new VersionInfo(5,  18, 18, 16, 16,   new EcBlockGroup(14, new EcBlock(1, 18))),
        new VersionInfo(6,  20, 20, 18, 18,   new EcBlockGroup(18, new EcBlock(1, 22))),
        new VersionInfo(7,  22, 22, 20, 20,   new EcBlockGroup(20, new EcBlock(1, 30))),
        new VersionInfo(8,  24, 24, 22, 22,   new EcBlockGroup(24, new EcBlock(1, 36))),
        new VersionInfo(9,  26, 26, 24, 24,   new EcBlockGroup(28, new EcBlock(1, 44))),
        new VersionInfo(10, 32, 32, 14, 14,   new EcBlockGroup(36, new EcBlock(1, 62))),
        new VersionInfo(11, 36, 36, 16, 16,   new EcBlockGroup(42, new EcBlock(1, 86))),
        new VersionInfo(12, 40, 40, 18, 18,   new EcBlockGroup(48, new EcBlock(1, 114))),
        new VersionInfo(13, 44, 44, 20, 20,   new EcBlockGroup(56, new EcBlock(1, 144))),
        new VersionInfo(14, 48, 48, 22, 22,   new EcBlockGroup(68, new EcBlock(1, 174))),
        new VersionInfo(15, 52, 52, 24, 24,   new EcBlockGroup(42, new EcBlock(2,  102))),
        new VersionInfo(16, 64, 64, 14, 14,   new EcBlockGroup(56, new EcBlock(2,  140))),
        new VersionInfo(17, 72, 72, 16, 16,   new EcBlockGroup(36, new EcBlock(4,   92))),
        new VersionInfo(18, 80, 80, 18, 18,   new EcBlockGroup(48, new EcBlock(4,  114))),
        new VersionInfo(19, 88, 88, 20, 20,   new EcBlockGroup(56, new EcBlock(4,  144))),
        new VersionInfo(20, 96, 96, 22, 22,   new EcBlockGroup(68, new EcBlock(4,  174))),
        new VersionInfo(21, 104, 104, 24, 24, new EcBlockGroup(56, new EcBlock(6,  136))),
        new VersionInfo(22, 120, 120, 18, 18, new EcBlockGroup(68, new EcBlock(6,  175))),
        new VersionInfo(23, 132, 132, 20, 20, new EcBlockGroup(62, new EcBlock(8,  163))),
        new VersionInfo(24, 144, 144, 22, 22, new EcBlockGroup(62, new EcBlock(8,  156), new EcBlock(2, 155))),
        new VersionInfo(25, 8,  18,  6,  16, new EcBlockGroup( 7, new EcBlock(1,    5))),
        new VersionInfo(26, 8,  32,  6,  14, new EcBlockGroup(11, new EcBlock(1,   10))),
        new VersionInfo(27, 12, 26, 10,  24, new EcBlockGroup(14, new EcBlock(1,   16))),
        new VersionInfo(28, 12, 36, 10,  16, new EcBlockGroup(18, new EcBlock(1,   22))),
        new VersionInfo(29, 16, 36, 14,  16, new EcBlockGroup(24, new EcBlock(1,   32))),
        new VersionInfo(30, 16, 48, 14,  22, new EcBlockGroup(28, new EcBlock(1,   49))),
    };

    public final int version;
    public final int width;
    public final int height;
    public final int dataWidth;
    public final int dataHeight;
    public final EcBlockGroup ecBlocks;
    public final int totalCodewords;

    public VersionInfo(int version, int width, int height, int dataWidth, int dataHeight, EcBlockGroup ecBlocks) {
        this.version = version;
        this.width = width;
        this.height = height;
        this.dataWidth = dataWidth;
        this.dataHeight = dataHeight;
        this.ecBlocks = ecBlocks;

        int total = 0;
        int ec = ecBlocks.ecCodewords;
        EcBlock[] blocks = ecBlocks.blocks;
        for (EcBlock ecBlock : blocks) {
            int blockCount = ecBlock.count;
            int blockData = ecBlock.dataCodewords;
            // Each block carries its own data plus the group-wide ecCodewords. Version 1 gives (3
            // + 5) * 1 = 8, and version 24 gives (156 + 62) * 8 + (155 + 62) * 2 = 1744 + 434 =
            // 2178.
            total += (blockData + ec) * blockCount;
        }
        this.totalCodewords = total;
    }

    @Override
    public String toString() {
        // Prints only the version number, for example "15".
        return String.valueOf(version);
    }


    /**
     * One run of equally sized blocks: count blocks, each holding dataCodewords data codewords.
     */
    public static final class EcBlock {
        public final int count;
        public final int dataCodewords;

        public EcBlock(int count, int dataCodewords) {
            this.count = count;
            this.dataCodewords = dataCodewords;
        }
    }


    /**
     * The ecCodewords count applies to every block in blocks, and the two constructors cover the
     * one-run and two-run layouts used in the table.
     */
    public static final class EcBlockGroup {
        public final int ecCodewords;
        public final EcBlock[] blocks;

        public EcBlockGroup(int ecCodewords, EcBlock b1) {
            this.ecCodewords = ecCodewords;
            this.blocks = new EcBlock[]{b1};
        }

        public EcBlockGroup(int ecCodewords, EcBlock b1, EcBlock b2) {
            this.ecCodewords = ecCodewords;
            this.blocks = new EcBlock[]{b1, b2};
        }
    }
}
