/*
 * Turns a scan Intent into the set of ZXing barcode formats to look for. A static block builds
 * named preset format sets once, when the class loads. parseScanTypes first tries an explicit list
 * of format names taken from one string extra and split on a separator. If that extra is absent or
 * holds a bad name, it looks up a preset by the mode string from a second extra. StringPair is a
 * nested holder of two strings with value equality.
 */
package com.fenterex;

import android.content.Intent;

import com.decoder.StringDecoder;
import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public final class ScanTypeResolver
{
    /**
     * Compiled once and reused on every call to split the format-list extra into names.
     */
    private static final Pattern separatorPattern = Pattern.compile(StringDecoder.decode(new byte[]{}, new byte[]{}));
    /**
     * Written only in the static block and then only read, keyed by scan-mode name.
     */
    private static final Map<String, Set<BarcodeFormat>> presetScanTypes;
    
    static
    {
        // 定义默认类型
        final Set<BarcodeFormat> productFormats =
            EnumSet.of(BarcodeFormat.UPC_A,
                       BarcodeFormat.UPC_E,
                       BarcodeFormat.EAN_13,
                       BarcodeFormat.EAN_8,
                       BarcodeFormat.RSS_14,
                       BarcodeFormat.RSS_EXPANDED);
        
        final Set<BarcodeFormat> industrialFormats =
            EnumSet.of(BarcodeFormat.CODE_39,
                       BarcodeFormat.CODE_93,
                       BarcodeFormat.CODE_128,
                       BarcodeFormat.ITF,
                       BarcodeFormat.CODABAR);
        
        // The product set is copied before addAll, so productFormats itself stays unchanged; the
        // union holds all 11 one-dimensional formats (6 product plus 5 industrial).
        final Set<BarcodeFormat> oneDFormats = EnumSet.copyOf(productFormats);
        oneDFormats.addAll(industrialFormats);
        
        presetScanTypes = new HashMap<>();
        presetScanTypes.put(StringDecoder.decode(new byte[]{},
                                                 new byte[]{}),
                            oneDFormats);
        presetScanTypes.put(StringDecoder.decode(new byte[]{},
                                                 new byte[]{}),
                            productFormats);
        // The two-dimensional presets each wrap exactly one format.
        presetScanTypes.put(StringDecoder.decode(new byte[]{},
                                                 new byte[]{}),
                            EnumSet.of(BarcodeFormat.QR_CODE));
        presetScanTypes.put(StringDecoder.decode(new byte[]{},
                                                 new byte[]{}),
                            EnumSet.of(BarcodeFormat.DATA_MATRIX));
        presetScanTypes.put(StringDecoder.decode(new byte[]{},
                                                 new byte[]{}),
                            EnumSet.of(BarcodeFormat.AZTEC));
        presetScanTypes.put(StringDecoder.decode(new byte[]{},
                                                 new byte[]{}),
                            EnumSet.of(BarcodeFormat.PDF_417));
    }
    
    /**
     * 解析应该扫描的二维码/条形码类型.
     *
     * @param intent 与二维码/条形码扫描有关的Intent，从中读取格式列表和扫描模式参数。
     * @return 识别到的扫描类型集合；如果没有指定筛选类型，则返回null。
     */
    public static Set<BarcodeFormat> parseScanTypes(final Intent intent)
    {
        // getStringExtra yields null when the extra is missing, which skips straight to the mode
        // lookup.
        final String formatsExtra = intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Splitting an empty string gives one empty name, which valueOf rejects, so an empty list
        // also falls back to the mode.
        final Iterable<String> scanFormats =
            formatsExtra != null ? Arrays.asList(separatorPattern.split(formatsExtra)) : null;
        final String scanMode = intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        
        if(scanFormats != null)
        {
            // An EnumSet collapses repeated names, so listing QR_CODE twice yields one entry.
            final Set<BarcodeFormat> scanTypes = EnumSet.noneOf(BarcodeFormat.class);
            
            // A single unknown name throws and discards the whole partial set; the empty catch
            // then falls through to the preset lookup rather than returning a subset.
            try
            {
                for(final String formatName : scanFormats)
                {
                    // valueOf needs the exact, case-sensitive constant name, and names are not
                    // trimmed: "QR_CODE" works, while "qr_code" or " QR_CODE" throws.
                    scanTypes.add(BarcodeFormat.valueOf(formatName));
                }
                
                return scanTypes;
            } catch(final IllegalArgumentException iae)
            {
            }
        }
        
        // Yields null when no mode is given or the mode matches no key; a match returns the map's
        // own set instance, not a copy.
        return scanMode != null ? presetScanTypes.get(scanMode) : null;
    }
    
    /**
     * Only code inside ScanTypeResolver can create one, because the constructor is private.
     */
    public static class StringPair
    {
        private final String first;
        private final String second;
        
        private StringPair(final String first, final String second)
        {
            this.first = first;
            this.second = second;
        }
        
        @Override
        public boolean equals(final Object o)
        {
            if(this == o)
            {
                return true;
            }
            // Matching the exact class means an instance of a subclass never equals a StringPair.
            if(o == null || StringPair.class != o.getClass())
            {
                return false;
            }
            
            final StringPair that = (StringPair) o;
            
            // Taken together, these checks treat a field as equal when both sides are null or when
            // equals holds.
            if(first == null && that.first != null)
            {
                return false;
            }
            if(second == null && that.second != null)
            {
                return false;
            }
            if(first != null && !first.equals(that.first))
            {
                return false;
            }
            if(second != null && !second.equals(that.second))
            {
                return false;
            }
            
            return true;
        }
        
        @Override
        public int hashCode()
        {
            // Combines the two string hashes with the usual multiplier of 31, so pairs that are
            // equal by equals get equal hashes.
            return first.hashCode() * 31 + second.hashCode();
        }
    
        public String getSecond()
        {
            return second;
        }
    
        public String getFirst()
        {
            return first;
        }
    }
}
