/*
 * Bundles one image upload: the target url, a maximum dimension, a temporary file Uri, and a
 * notifier function that receives the result map. tempFileUri is the only non-final field, so it
 * can be set after construction. It is also the only field that hashCode allows to be null.
 */
package app.bridge;

import android.net.Uri;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

/**
 * 图片上传信息
 */
public final class ImageUploadingInfo {
    /**
     * 上传地址
     */
    public final String url;

    /**
     * 最大尺寸限制
     */
    public final int maxDimen;

    /**
     * 临时文件Uri
     */
    public Uri tempFileUri;

    /**
     * 上传结果通知器
     */
    public final Function1<Map<String, ? extends Object>, Unit> notifier;

    /**
     * notifier arrives as a raw Function1 and is cast without checking to the typed form. Because
     * of erasure, a mismatched function fails only when it is invoked with a map.
     */
    public ImageUploadingInfo(String url, int maxDimen, Uri tempFileUri, Function1 notifier) {
        this.url = url;
        this.maxDimen = maxDimen;
        this.tempFileUri = tempFileUri;
        //noinspection unchecked
        this.notifier = (Function1<Map<String, ? extends Object>, Unit>) notifier;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageUploadingInfo)) return false;
        ImageUploadingInfo other = (ImageUploadingInfo) o;

        if (!Intrinsics.areEqual(this.url, other.url)) return false;
        // maxDimen is a primitive int, so it is compared with != instead of Intrinsics.areEqual.
        if (this.maxDimen != other.maxDimen) return false;
        if (!Intrinsics.areEqual(this.tempFileUri, other.tempFileUri)) return false;
        if (!Intrinsics.areEqual(this.notifier, other.notifier)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = url.hashCode();
        result = 31 * result + maxDimen;
        // A null Uri contributes 0. For example, url hash 5 and maxDimen 800 give 955, and with no
        // Uri this becomes 955 * 31 + 0 = 29605 before notifier's hash is mixed in.
        result = 31 * result + (tempFileUri == null ? 0 : tempFileUri.hashCode());
        result = 31 * result + notifier.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "ImageUploadingInfo(url=" + url + ", maxDimen=" + maxDimen + ", tempFileUri=" + tempFileUri + ", notifier=" + notifier + ')';
    }
}
