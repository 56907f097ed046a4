package com.vivo.push.model;

/** Stand-in for vivo push's notification. */
public class UPSNotificationMessage {
}
