package com.fenterex;

import com.google.zxing.WriterException;
import com.google.zxing.pdf417.encoder.BarcodeMatrix;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.PDF417;

import java.nio.charset.Charset;

// DataMatrixWriter's symbol encoder, on ZXing's PDF417 encoder
final class HighLevelEncoder {
    private final PDF417 encoder;

    HighLevelEncoder(boolean compact) {
        encoder = new PDF417(compact);
    }

    void setForceC40(boolean compact) {
        encoder.setCompact(compact);
    }

    void setShapeHint(Compaction compaction) {
        encoder.setCompaction(compaction);
    }

    void setSizeLimits(int maxCols, int minCols, int maxRows, int minRows) {
        encoder.setDimensions(maxCols, minCols, maxRows, minRows);
    }

    void setCharset(Charset charset) {
        encoder.setEncoding(charset);
    }

    void encodeText(String msg, int errorCorrectionLevel) throws WriterException {
        encoder.generateBarcodeLogic(msg, errorCorrectionLevel);
    }

    BarcodeMatrix getSymbolInfo() {
        return encoder.getBarcodeMatrix();
    }
}
