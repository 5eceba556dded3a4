/*
 * Holds the permission name MainActivity requires of broadcasts sent to its receiver.
 */
package com.garvinor.doutu;

public final class Manifest {
    public static final class permission {
        public static final String doutu="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.garvinor.doutu";//百度推送权限申明
    }
}
