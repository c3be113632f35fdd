// Stand-in for the Tencent QQ SDK's error value (this stand-in never reports one).
package com.tencent.tauth;

public class UiError {
}
