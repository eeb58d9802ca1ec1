// Stand-in for the pay SDK's game-currency request (all its fields are the shared ones).
package com.tencent.midas.api.request;

public class APMidasGameRequest extends APMidasBaseRequest {
}
