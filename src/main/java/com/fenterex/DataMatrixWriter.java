package com.fenterex;

import com.decoder.StringDecoder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Compaction;

import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.util.Map;

public final class DataMatrixWriter implements Writer {
    @Override // com.fenterex.Writer
    public BitMatrix encode(String contents, BarcodeFormat barcodeFormat, int i, int i2, Map<EncodeHintType, ?> map) throws WriterException {
        if (barcodeFormat != BarcodeFormat.DATA_MATRIX) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}) + barcodeFormat);
        }
        HighLevelEncoder highLevelEncoder = new HighLevelEncoder(false);
        int i3 = 2;
        int i4 = 30;
        if (map != null) {
            if (map.containsKey(EncodeHintType.FORCE_C40)) {
                highLevelEncoder.setForceC40(Boolean.valueOf(map.get(EncodeHintType.FORCE_C40).toString()).booleanValue());
            }
            if (map.containsKey(EncodeHintType.PDF417_COMPACTION)) {
                highLevelEncoder.setShapeHint(Compaction.valueOf(map.get(EncodeHintType.PDF417_COMPACTION).toString()));
            }
            if (map.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
                Dimension dimension = (Dimension) map.get(EncodeHintType.PDF417_DIMENSIONS);
                highLevelEncoder.setSizeLimits(dimension.getWidth(), dimension.getWidth(), dimension.getHeight(), dimension.getHeight());
            }
            if (map.containsKey(EncodeHintType.MARGIN)) {
                i4 = Integer.parseInt(map.get(EncodeHintType.MARGIN).toString());
            }
            if (map.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                i3 = Integer.parseInt(map.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (map.containsKey(EncodeHintType.CHARACTER_SET)) {
                highLevelEncoder.setCharset(Charset.forName(map.get(EncodeHintType.CHARACTER_SET).toString()));
            }
        }
        highLevelEncoder.encodeText(contents, i3);
        byte[][] buildMatrix = highLevelEncoder.getSymbolInfo().getScaledMatrix(1, 4);
        boolean z = false;
        if (i2 > i != (buildMatrix[0].length < buildMatrix.length)) {
            buildMatrix = rotateMatrix(buildMatrix);
            z = true;
        }
        int length = i / buildMatrix[0].length;
        int length2 = i2 / buildMatrix.length;
        if (length >= length2) {
            length = length2;
        }
        if (length > 1) {
            buildMatrix = highLevelEncoder.getSymbolInfo().getScaledMatrix(length, length * 4);
            if (z) {
                buildMatrix = rotateMatrix(buildMatrix);
            }
        }
        return placeMatrix(buildMatrix, i4);
    }

    private static BitMatrix placeMatrix(byte[][] bArr, int i) {
        BitMatrix bitMatrix = new BitMatrix(bArr[0].length + (i * 2), bArr.length + (i * 2));
        bitMatrix.clear();
        int height = (bitMatrix.getHeight() - i) - 1;
        for (int i2 = 0; i2 < bArr.length; i2++) {
            for (int i3 = 0; i3 < bArr[0].length; i3++) {
                if (bArr[i2][i3] == 1) {
                    bitMatrix.set(i3 + i, height);
                }
            }
            height--;
        }
        return bitMatrix;
    }

    private static byte[][] rotateMatrix(byte[][] bArr) {
        byte[][] bArr2 = (byte[][]) Array.newInstance(byte.class, bArr[0].length, bArr.length);
        for (int i = 0; i < bArr.length; i++) {
            int length = (bArr.length - i) - 1;
            for (int i2 = 0; i2 < bArr[0].length; i2++) {
                bArr2[i2][length] = bArr[i][i2];
            }
        }
        return bArr2;
    }
}
