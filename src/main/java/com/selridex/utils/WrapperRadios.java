/*
 * Queues radio list requests and delivers their results through OnEventDataReceived. execute packs
 * the paging and filter arguments into an ObjTask and passes it to addTask. doInBackGround turns a
 * task into a WsApi.GetListRadio call for the country code fixed at construction. The constructor
 * adapts the base MyOnEvent callbacks by dropping their int argument and casting the result to
 * JsonData, which is what doInBackGround returns.
 */
package com.selridex.utils;

import com.selridex.objet.JsonData;
import com.obtalin.ravenesslibrary.divers.MyWrapper;

public class WrapperRadios extends MyWrapper {
    WsApi api;
    String TYPE_RADIOS;
    String CODE_PAYS;

    public interface OnEventDataReceived{
        void onGetData(JsonData data, boolean reset);
        void onError(String message);
    }


    public WrapperRadios(WsApi api,String type_radios,String code_pays,MyOnEventLoading onEventLoading, final OnEventDataReceived onEventDataReceived) {
        super(onEventLoading, new MyOnEvent() {
            @Override
            public void OnGetData(int i, Object object, boolean reset) {
                onEventDataReceived.onGetData((JsonData) object,reset);
            }

            @Override
            public void OnError(String message, int i) {
                onEventDataReceived.onError(message);
            }
        });
        this.api = api;
        this.CODE_PAYS=code_pays;
        this.TYPE_RADIOS=type_radios;
    }

    @Override
    public Object doInBackGround(MyObjTask obj) throws Exception {
        ObjTask o = (ObjTask) obj;
        return api.GetListRadio(CODE_PAYS,o.getPage(),o.search,o.liked,o.idFiltreCat,o.order,o.ville_id);
    }

    public void execute(int page,String search,boolean liked,int idfiltrecat,String order,String ville_id){
        ObjTask o = new ObjTask();
        o.page = page;
        o.search = search;
        o.idFiltreCat = idfiltrecat;
        o.liked=liked;
        o.order=order;
        o.ville_id=ville_id;
        addTask(o);
    }

    public class ObjTask extends MyObjTask{
        boolean liked;
        String search;
        int idFiltreCat;
        String order;
        String ville_id;

        @Override
        public boolean isDifferentAction(MyObjTask obj) {
            ObjTask o = (ObjTask) obj;
            // Compares every filter field except the page, so two tasks that differ only in page
            // count as the same action; this task's search, order and ville_id must be non-null,
            // or equals throws.
            return (!this.search.equals(o.search))||(!this.order.equals(o.order))||(this.liked!=o.liked)||(this.idFiltreCat!=o.idFiltreCat)||(!this.ville_id.equals(o.ville_id));
        }


    }
}
