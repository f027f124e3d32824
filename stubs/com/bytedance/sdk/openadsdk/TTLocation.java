// Stand-in for the Pangle (bytedance) ad SDK's location value.
package com.bytedance.sdk.openadsdk;

public class TTLocation {
}
