/*
 * Finishes the ticket notification once a QR code image exists, using the remote views, image
 * path, builder and notification manager handed over by its creator.
 */
package net.caldetra.mea.services;

import android.app.NotificationManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import net.caldetra.mea.R;
import net.caldetra.mea.image.ImageLoader;
import net.caldetra.mea.util.profile.QRCodeGenerator;

class TicketQrCodeListener implements QRCodeGenerator.QrCodeGeneratorListener {

    final TicketService ticketService;
    final RemoteViews remoteViews;
    final String qrCodeImgPath;
    final NotificationCompat.Builder builder;
    final NotificationManager notificationManager;

    TicketQrCodeListener(final TicketService ticketService, final RemoteViews remoteViews, final String qrCodeImgPath, final NotificationCompat.Builder builder, final NotificationManager notificationManager) {
        this.ticketService = ticketService;
        this.remoteViews = remoteViews;
        this.qrCodeImgPath = qrCodeImgPath;
        this.builder = builder;
        this.notificationManager = notificationManager;
    }

    /**
     * Loads the bitmap from qrCodeImgPath into the image view and uses the same remote views for
     * the collapsed and expanded layouts. It then posts under TicketService.notificationTicketId,
     * so a ticket notification already shown with that id is replaced rather than duplicated.
     */
    @Override
    public void onQrCodeGenerated() {
        remoteViews.setImageViewBitmap(R.id.imageview, ImageLoader.loadBitmap(qrCodeImgPath));

        builder.setCustomContentView(remoteViews);
        builder.setCustomBigContentView(remoteViews);

        notificationManager.notify(TicketService.notificationTicketId, builder.build());
    }

}
