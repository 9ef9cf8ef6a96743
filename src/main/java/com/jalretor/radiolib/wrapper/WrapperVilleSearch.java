package com.jalretor.radiolib.wrapper;

import com.jalretor.radiolib.objet.TabVille;
import com.jalretor.radiolib.utils.WsApiBase;
import com.obtalin.ravenesslibrary.divers.MyWrapper;

/**
 * Pages the city search through MyWrapper, forwarding results and errors to the caller's callback.
 */
public class WrapperVilleSearch extends MyWrapper {
    WsApiBase api;
    String codePays;

    public interface OnEvent {
        void onGetData(TabVille tabVille, boolean refresh);
        void onError(String error);
    }

    public WrapperVilleSearch(WsApiBase api, String codePays, MyOnEventLoading onEventLoading, final OnEvent onEvent) {
        super(onEventLoading, new MyOnEvent() {
            @Override
            public void OnGetData(int i, Object object, boolean refresh) {
                onEvent.onGetData((TabVille) object, refresh);
            }

            @Override
            public void OnError(String message, int i) {
                onEvent.onError(message);
            }
        });
        this.api = api;
        this.codePays = codePays;
    }

    @Override
    public Object doInBackGround(MyObjTask obj) throws Exception {
        ObjTask o = (ObjTask) obj;
        return api.searchVille(o.search, o.getPage(), codePays);
    }

    public void execute(String search, int page) {
        ObjTask o = new ObjTask();
        o.page = page;
        o.search = search;
        addTask(o);
    }

    public class ObjTask extends MyObjTask {
        String search;

        @Override
        public boolean isDifferentAction(MyObjTask obj) {
            return !this.search.equals(((ObjTask) obj).search);
        }
    }
}
