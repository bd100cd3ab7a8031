package com.jallebex.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CommonUtils {
    private static final Logger logger = LoggerFactory.getLogger(CommonUtils.class);

    /**
     * Formatters are created on first use of a pattern and kept for reuse. The three common
     * patterns are created up front. They all write a '.' decimal point, whatever the default
     * locale, so that Double.valueOf reads the text back.
     */
    private static final DecimalFormatSymbols SYMBOLS = DecimalFormatSymbols.getInstance(Locale.ROOT);
    private static Map<String, DecimalFormat> decimalFormats = new HashMap<String, DecimalFormat>();

    static {
        decimalFormats.put("0.00", new DecimalFormat("0.00", SYMBOLS));
        decimalFormats.put("#.00", new DecimalFormat("#.00", SYMBOLS));
        decimalFormats.put("#0.00", new DecimalFormat("#0.00", SYMBOLS));
    }

    /**
     * 格式化指定数字
     * Synchronized, since the shared map and DecimalFormat are not thread-safe.
     */
    public static synchronized double format(double d, String format) {
        if (!decimalFormats.containsKey(format)) {
            decimalFormats.put(format, new DecimalFormat(format, SYMBOLS));
        }
        // Rounds by formatting to text and parsing it back. For example, format(3.14159, "0.00")
        // gives "3.14", which returns 3.14. DecimalFormat rounds HALF_EVEN by default.
        return Double.valueOf(decimalFormats.get(format).format(d));
    }

    public static String encrypt(String str) {
        return Md5Encoder.encode(str);
    }

    private CommonUtils() {
    }
}
