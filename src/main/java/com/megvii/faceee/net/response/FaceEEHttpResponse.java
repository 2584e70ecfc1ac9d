/*
 * Empty common supertype that the reply classes here extend to share one type.
 */
package com.megvii.faceee.net.response;

public class FaceEEHttpResponse {
}
