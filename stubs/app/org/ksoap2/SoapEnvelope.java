/*
 * Replacement for ksoap2's org.ksoap2.SoapEnvelope (ksoap2-android is served by no registry).
 * Only the members this app uses: the SOAP version constant and the bodies the transport fills.
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER12 = 120;
    public static final String ENV_12 = "http://www.w3.org/2003/05/soap-envelope";

    /** The body's first element as parsed from the response. */
    public Object bodyIn;
    /** The request object written into the body. */
    public Object bodyOut;

    public SoapEnvelope(int version) {
        // SOAP 1.2 (VER12) is the only version this app uses and the only one written.
    }
}
