/*
 * Callback that receives a list of strings through a single method.
 */
package com.cyvania.doulb.ui.listener;

import java.util.List;

public interface DataListener {
    void onDataChanged(List<String> data);
}
