package com.application.xeropan.net;

/**
 * Body of the POSTs that carry no data. It has no fields, so the converter sends it as "{}".
 */
public class EmptyOutput {

    public static final EmptyOutput INSTANCE = new EmptyOutput();
}
