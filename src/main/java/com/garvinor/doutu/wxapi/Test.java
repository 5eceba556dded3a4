/*
 * Resolves a host name, then probes its addresses until one answers a reachability check.
 */
package com.garvinor.doutu.wxapi;

import java.net.InetAddress;

public class Test {
    public static void main(String[] args) {
        try {
            InetAddress[] addresses = InetAddress.getAllByName("www.baidu.com");
            for (InetAddress inetAddress : addresses) {
                // Timeout is in milliseconds; the first reachable address ends the loop.
                if (inetAddress.isReachable(2000))
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
