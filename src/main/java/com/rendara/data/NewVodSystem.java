package com.rendara.data;

/**
 * The "system" block of a VOD request (method 1-1-33), signed with CYUtil.genVS; it carries no
 * nonce.
 */
public class NewVodSystem extends System {
}
