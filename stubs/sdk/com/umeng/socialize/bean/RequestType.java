// Stand-in for the Umeng social SDK's request type.
package com.umeng.socialize.bean;

public enum RequestType {
    SOCIAL
}
