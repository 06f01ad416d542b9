/*
 * Replacement for ksoap2's MarshalDate: once registered, Date properties are written as
 * ISO 8601 date-times (UTC).
 */
package org.ksoap2.serialization;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MarshalDate {
    public void register(SoapSerializationEnvelope envelope) {
        envelope.registerDate();
    }

    static String format(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
