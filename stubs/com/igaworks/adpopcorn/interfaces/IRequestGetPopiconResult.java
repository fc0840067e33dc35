// Stand-in for the AdPOPcorn ad service's SDK: the pop-icon request result.
package com.igaworks.adpopcorn.interfaces;

public interface IRequestGetPopiconResult {
}
