/*
 * Reads the per-convention ticket configuration and decides from it whether the ticket service
 * should start. Unlike its siblings, it is a plain class with a public constructor.
 */
package net.caldetra.mea.database.customQueries;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Ticket;
import net.caldetra.mea.model.greenDao.TicketDao;

public class TicketQueries extends BaseQueries {

    private static final String TAG = "TicketQueries";

    public TicketQueries(){

    }

    public Ticket getTicketConfiguration(String conId){
        // unique() gives null when the convention has no ticket row.
        return DatabaseController.getDaoSession().getTicketDao().queryBuilder().where(TicketDao.Properties.Convention_id.eq(conId)).unique();
    }

    public boolean shouldStartTicketService(){
        return shouldStartTicketService(mGlobalPrefs.getCurrentConventionString());
    }

    public boolean shouldStartTicketService(String conId){
        Ticket ticketElement = DatabaseController.getDaoSession().getTicketDao().queryBuilder().where(TicketDao.Properties.Convention_id.eq(conId)).unique();
        // False when no configuration exists, otherwise the stored lock-screen display flag.
        return ticketElement != null && ticketElement.getLockSceenDisplay();
    }
}
