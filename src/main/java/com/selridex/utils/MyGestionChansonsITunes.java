package com.selridex.utils;

import com.jalretor.radiolib.objet.ChansonITunes;

import java.util.List;

/**
 * History of the songs found on iTunes, newest first, saved in MyBddParam on every addition.
 */
public class MyGestionChansonsITunes
{
    private MyBddParam          myBddParam ;
    private List<ChansonITunes> list ;

    public MyGestionChansonsITunes(MyBddParam myBddParam)
    {
        this.myBddParam = myBddParam ;
        // Loaded once. Songs added later by another instance are not seen here.
        this.list = myBddParam.getHistoricChanonsITunes();
    }

    /**
     * Returns the live list, so changes made by callers are saved on the next addSong.
     */
    public List<ChansonITunes> getList()
    {
        return this.list ;
    }

    public void addSong(ChansonITunes chansonITunes)
    {
        // Inserting at index 0 keeps the newest song first.
        this.list.add(0, chansonITunes);
        this.myBddParam.setHistoricChansonsITunes(this.list);
    }
}
