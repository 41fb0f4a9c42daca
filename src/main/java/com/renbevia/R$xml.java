/*
 * Resource ID constants for the network_security_config and path_files XML resources.
 */
package com.renbevia;

public final class R$xml
{

    public static final int network_security_config = 2132148224;
    public static final int path_files = 2132148225;

    private R$xml()
    {
    }
}
