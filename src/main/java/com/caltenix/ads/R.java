package com.caltenix.ads;

public final class R {
    private R() {
    }
}
