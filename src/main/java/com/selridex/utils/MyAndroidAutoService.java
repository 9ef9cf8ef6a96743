package com.selridex.utils;

import android.content.Context;

import com.jalretor.radiolib.objet.UneRadio;
import com.jalretor.radiolib.utils.AndroidAutoService;

/**
 * Android Auto list of this app: the radios of the last loaded list, kept in MyBddParam.
 */
public class MyAndroidAutoService extends AndroidAutoService {
    public MyAndroidAutoService(Context context) {
        super(context);
    }

    @Override
    public UneRadio[] getRadios() {
        // The list is read from MyBddParam on every call and not kept in memory.
        return new MyBddParam(new MyBdd(mContext).getLink()).getJsonData().RADIOS;
    }
}
