// Stand-in for the RongCloud push SDK's PushType: the channel a push came through (only RongCloud's
// own here).
package io.rong.push;

public enum PushType { RONG }
