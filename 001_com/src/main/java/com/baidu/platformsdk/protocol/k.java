package com.baidu.platformsdk.protocol;
public class k { public static void b(android.app.Activity a) {} }
