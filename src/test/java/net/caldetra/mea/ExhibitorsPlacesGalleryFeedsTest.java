package net.caldetra.mea;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.Collections;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.host.Device;
import net.caldetra.mea.host.GoogleMaps;
import net.caldetra.mea.host.ShellApplication;
import net.caldetra.mea.model.greenDao.ExhibitorCategory;
import net.caldetra.mea.model.greenDao.PoiLayer;
import net.caldetra.mea.server.MeaServer;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.view.activities.ImageActivity;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.adapter.ImageAdapter;
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views.CategoriesItemView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The jobs, each from the start (splash, guest access, the convention) through the menu or
 * the dashboard: exhibitors with filter, detail (event, person, goods, document), favourite and goods
 * group, then sponsors; products and a product's page; the
 * venue map with its markers and the full-screen layer image; the gallery,
 * weather, the twitter feed and the full-screen ad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = ShellApplication.class)
public class ExhibitorsPlacesGalleryFeedsTest {

    private static MeaServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = TestServer.start();
    }

    private static View waitFor(Device device, String key, int seconds) throws Exception {
        for (int i = 0; i < seconds && device.find(key) == null; i++) {
            device.settle(1);
        }
        return device.find(key);
    }

    private static void openFromMenu(Device device, String entry) throws Exception {
        // a detail screen has a back button instead of the menu
        for (int i = 0; i < 3 && device.find("titleMenuButton") == null; i++) {
            device.back();
        }
        assertTrue(device.views(), device.click("titleMenuButton"));
        device.settle(1);
        assertTrue(device.views(), device.click(entry));
        device.settle(2);
    }

    @Test
    public void exhibitorsSponsorsVenueMapGalleryFeedsAndAd() throws Exception {
        Device device = AppSteps.enteredAsGuest();
        // a category without a color (Services) still shows in the list, the filter and its chip
        ExhibitorCategory services = DatabaseController.getDaoSession().getExhibitorCategoryDao().load(2L);
        services.setColor("");
        DatabaseController.getDaoSession().getExhibitorCategoryDao().update(services);
        openFromMenu(device, "Exhibitors");
        assertNotNull(device.views(), waitFor(device, "Nordlicht GmbH", 10));
        assertNotNull(device.find("Harbor Tech"));

        // the filter: one category narrows the list, its chip removes it again
        assertTrue(device.click("exhibitorsFilterButton"));
        assertTrue(device.tap("Services", 0.5));
        assertTrue(device.click("acceptFilterButton"));
        assertNull(device.views(), device.find("Harbor Tech"));
        assertNotNull(device.find("Nordlicht GmbH"));
        assertTrue(device.click("closeIcon"));
        assertNotNull(device.views(), device.find("Harbor Tech"));

        // the detail: category, description, goods group; the favourite reaches the database
        assertTrue(device.click("Harbor Tech"));
        assertNotNull(device.views(), waitFor(device, "headerTitle", 5));
        assertNotNull(device.find("Software"));
        // the categories row set again shows each category once
        ViewGroup categoryChips = (ViewGroup) device.find("Software").getParent().getParent();
        CategoriesItemView categoriesRow = (CategoriesItemView) categoryChips.getParent().getParent();
        List<ExhibitorCategory> shownCategories = categoriesRow.getCategories();
        categoriesRow.setCategories(shownCategories);
        device.settle(1);
        assertEquals(1, categoryChips.getChildCount());
        // a category without a color is shown too
        categoriesRow.setCategories(Collections.singletonList(new ExhibitorCategory(9L, "Catering", "", "3", 1L)));
        device.settle(1);
        assertNotNull(device.views(), device.find("Catering"));
        categoriesRow.setCategories(shownCategories);
        device.settle(1);
        assertNotNull(device.find("Event software from Kiel."));
        assertTrue(device.click("favoriteButton"));
        device.settle(2);
        assertTrue(DatabaseController.getDaoSession().getExhibitorDao().load(1L).getFavorite());

        // its goods and its document in the tabs, the document opens
        assertTrue(device.click("Goods"));
        assertNotNull(device.views(), device.find("Ticketing, apps"));
        assertTrue(device.click("Files"));
        assertTrue(device.views(), device.click("Site map"));
        assertNotNull(device.views(), waitFor(device, "pdfView", 10));
        device.back();
        // further down: its event, its person and its place on the map
        RecyclerView detail = (RecyclerView) device.find("exhibitorDetailList");
        detail.scrollToPosition(detail.getAdapter().getItemCount() - 1);
        device.settle(2);
        assertNotNull(device.views(), device.find("Workshop: Building a community"));
        assertNotNull(device.find("Clara Nunes"));
        assertEquals(9.9841, GoogleMaps.camera().longitude, 1e-4);
        detail.scrollToPosition(0);
        device.settle(1);
        assertTrue(device.views(), device.click("Description"));

        // the goods group lists its exhibitors only
        assertTrue(device.views(), device.click("goodsGroupName"));
        assertNotNull(device.views(), waitFor(device, "exhibitorsRecyclerView", 5));
        assertNotNull(device.find("Harbor Tech"));
        assertNull(device.find("Nordlicht GmbH"));

        openFromMenu(device, "Sponsors");
        assertNotNull(device.views(), device.find("sponsorImg"));

        productsAndTheProductPageWithItsMap(device);

        venueMapMarkersAndFullImage(device);
        galleryWeatherTwitterFeedAndFullScreenAd(device);
    }

    private void productsAndTheProductPageWithItsMap(Device device) throws Exception {
        openFromMenu(device, "Products");
        assertNotNull(device.views(), waitFor(device, "Harbor Ticketing", 5));
        assertNotNull(device.find("Harbor App"));
        // a product without a detail page stays in the list when tapped
        device.click("Harbor App");
        assertNotNull(device.views(), device.find("Harbor Ticketing"));

        assertTrue(device.click("Harbor Ticketing"));
        assertNotNull(device.views(), waitFor(device, "Try it at booth 1.", 5));

        // the page's map shows the place; a tap on it opens the full map, which marks it too
        assertNotNull(device.views(), waitFor(device, "generatedCustomPageMap", 5));
        device.settle(2);
        assertEquals(1, markersTitled("Harbour hall"));
        ViewGroup preview = (ViewGroup) device.find("generatedCustomPageMap");
        for (int i = 0; i < preview.getChildCount(); i++) {
            if (preview.getChildAt(i).hasOnClickListeners()) {
                preview.getChildAt(i).performClick();
            }
        }
        device.settle(2);
        assertNotNull(device.views(), device.find("mapContainer"));
        assertNotNull(device.find("Harbour hall"));
        assertEquals(2, markersTitled("Harbour hall"));
        assertEquals(53.5413, GoogleMaps.camera().latitude, 1e-4);
    }

    /** A picture is on the view, not the gallery's tinted placeholder. */
    private static boolean showsPicture(View view) {
        Drawable drawable = ((ImageView) view).getDrawable();
        return drawable instanceof BitmapDrawable && drawable.getColorFilter() == null;
    }

    /** The page shows its picture, no longer the placeholder. */
    private static boolean showsLoadedPicture(ImageView view) {
        Drawable placeholder = ContextCompat.getDrawable(view.getContext(), R.drawable.placholder_gallery);
        return view.getDrawable() != null && view.getDrawable().getConstantState() != placeholder.getConstantState();
    }

    private static long markersTitled(String title) {
        return GoogleMaps.markers().stream().filter(marker -> title.equals(marker.getTitle())).count();
    }

    private void venueMapMarkersAndFullImage(Device device) throws Exception {
        openFromMenu(device, "Venue map");
        assertNotNull(device.views(), waitFor(device, "poiImage", 10));
        device.click("Continue");
        // both markers on the map, both in the legend
        assertNotNull(device.find("Hall A"));
        assertNotNull(device.find("Harbor Tech"));
        // a finger on the closed legend's label row opens it; Hall A in it opens its marker
        assertTrue(device.tap("legendLabel", 0.5));
        assertTrue(device.tap("Hall A", 0.5));
        assertNotNull(device.views(), device.find("Open room"));

        device.rotate(true);
        assertTrue(device.views(), device.current() instanceof ImageActivity);
        assertNotNull(device.find("landscapeImage"));
        device.rotate(false);
        assertTrue(device.views(), device.current() instanceof MainActivity);
        device.rotate(false);

        // a layer whose image has not come yet: its legend opens, a tap on an entry opens nothing
        openFromMenu(device, "Home");
        PoiLayer layer = DatabaseController.getDaoSession().getPoiLayerDao().load(1L);
        String image = layer.getImage();
        layer.setImage("/poi/upper-floor.png");
        DatabaseController.getDaoSession().getPoiLayerDao().update(layer);
        openFromMenu(device, "Venue map");
        assertTrue(device.views(), device.tap("legendLabel", 0.5));
        assertTrue(device.tap("Hall A", 0.5));
        assertNull(device.views(), device.find("Open room"));
        layer.setImage(image);
        DatabaseController.getDaoSession().getPoiLayerDao().update(layer);
    }

    private void galleryWeatherTwitterFeedAndFullScreenAd(Device device) throws Exception {
        openFromMenu(device, "Home");
        assertTrue(device.views(), device.click("galleryTitle"));
        assertNotNull(device.views(), waitFor(device, "heroGalleryImage", 5));
        assertNull(device.find("noImageText"));
        // the picture has come from the server's files
        for (int i = 0; i < 10 && !showsPicture(device.find("heroGalleryImage")); i++) {
            device.settle(1);
        }
        assertTrue(showsPicture(device.find("heroGalleryImage")));
        assertTrue(device.click("heroGalleryImage"));
        assertNotNull(device.views(), waitFor(device, "Harbour hall", 5));
        // once the picture has loaded, its spinner is gone
        ViewPager pager = (ViewPager) device.find("view_pager");
        ImageView picture = ((ImageAdapter) pager.getAdapter()).getCurrentImageView(pager.getCurrentItem());
        for (int i = 0; i < 10 && !showsLoadedPicture(picture); i++) {
            device.settle(1);
        }
        assertTrue(showsLoadedPicture(picture));
        assertNull(device.views(), device.find("spinner"));

        openFromMenu(device, "Weather");
        assertNotNull(device.views(), waitFor(device, "Hamburg", 10));
        assertNotNull(device.find("partly cloudy"));

        openFromMenu(device, "Social wall");
        assertNotNull(device.views(), waitFor(device, "Great opening keynote! #caldetra", 10));
        assertEquals("#caldetra", ((TextView) device.find("titleTextView")).getText().toString());
        // the tweet's unix_ts is in seconds: 09:05 at the convention
        assertEquals("Anna Berg, 09:05:00", ((TextView) device.find("feedTimeText")).getText().toString());

        // the convention's full-screen ad switch, as its configuration sets it: the dashboard
        // shows the ad with its picture from the server's files, and the tap on it is tracked by
        // the server
        GlobalPreferences.getInstance().setFullscreenAds(true, "1");
        openFromMenu(device, "Home");
        assertNotNull(device.views(), waitFor(device, "adImage", 10));
        for (int i = 0; i < 10 && !showsPicture(device.find("adImage")); i++) {
            device.settle(1);
        }
        assertTrue(showsPicture(device.find("adImage")));
        // with the picture loaded, its spinner and alt text are gone
        View ad = (View) device.find("adImage").getParent();
        assertEquals(View.GONE, ad.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.adAltText).getVisibility());
        assertTrue(device.click("adImage"));
        device.settle(2);
        assertArrayEquals(new int[] {1, 1}, server.adTracking(1, 1));
        assertNull(device.views(), device.find("adImage"));
    }
}
