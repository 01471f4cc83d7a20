/*
 * Accessibility service that, once connected, narrows its configuration to events of every type
 * from the Android settings package, with spoken feedback and a one-second notification timeout.
 */
package com.ly.kaixinGame.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.view.accessibility.AccessibilityEvent;

public class AccessibilitySampleService extends AccessibilityService {
    // 监视的包名
    String[] PACKAGES = {"com.android.settings"};
    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        // Only events from packages in this array reach onAccessibilityEvent.
        info.packageNames = PACKAGES;
        // 响应事件的类型，这里是任何事件
        info.eventTypes = AccessibilityEvent.TYPES_ALL_MASK;
        // 反馈类型
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN;
        // 响应事件时间间隔
        info.notificationTimeout = 1000;
        // The configuration takes effect only when passed here, so every field is set before this
        // call.
        setServiceInfo(info);
    }
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // 包名
        final String  packageName = event.getPackageName().toString();
        // 事件类型
        final int eventType = event.getEventType();
    }
    @Override
    public void onInterrupt() {
    }
}
