package me.dm7.barcodescanner.zxing;

public final class R {
    public static final class attr {
        public static final int borderAlpha = 2130968655;
        public static final int borderColor = 2130968656;
        public static final int borderLength = 2130968657;
        public static final int borderWidth = 2130968659;
        public static final int cornerRadius = 2130968759;
        public static final int finderOffset = 2130968864;
        public static final int laserColor = 2130968964;
        public static final int laserEnabled = 2130968965;
        public static final int maskColor = 2130969014;
        public static final int roundedCorner = 2130969132;
        public static final int shouldScaleToFill = 2130969145;
        public static final int squaredFinder = 2130969187;
    }

    public static final class color {
        public static final int viewfinder_border = 2131100202;
        public static final int viewfinder_laser = 2131100203;
        public static final int viewfinder_mask = 2131100204;
    }

    public static final class integer {
        public static final int viewfinder_border_length = 2131361811;
        public static final int viewfinder_border_width = 2131361812;
    }

    public static final class styleable {
        public static final int[] BarcodeScannerView = {2130968655, 2130968656, 2130968657, 2130968659, 2130968759, 2130968864, 2130968964, 2130968965, 2130969014, 2130969132, 2130969145, 2130969187};
        public static final int BarcodeScannerView_borderAlpha = 0;
        public static final int BarcodeScannerView_borderColor = 1;
        public static final int BarcodeScannerView_borderLength = 2;
        public static final int BarcodeScannerView_borderWidth = 3;
        public static final int BarcodeScannerView_cornerRadius = 4;
        public static final int BarcodeScannerView_finderOffset = 5;
        public static final int BarcodeScannerView_laserColor = 6;
        public static final int BarcodeScannerView_laserEnabled = 7;
        public static final int BarcodeScannerView_maskColor = 8;
        public static final int BarcodeScannerView_roundedCorner = 9;
        public static final int BarcodeScannerView_shouldScaleToFill = 10;
        public static final int BarcodeScannerView_squaredFinder = 11;
    }
}
