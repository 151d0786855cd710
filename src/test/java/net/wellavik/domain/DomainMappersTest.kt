/*
 * Parses JSON strings with fromJson into the network data classes for the home-screen cards and
 * checks what the domain mappers build from them. Tracking params become click and show entities,
 * and a click renders as a ga_trackEventAll script. Most tests also map a null response or missing
 * fields, expecting zero counts, empty strings, empty lists or null tracking instead of an
 * exception.
 */
package net.wellavik.domain

import net.wellavik.data.network.models.homescreen.DressesData
import net.wellavik.data.network.models.homescreen.TrackingParamsData
import net.wellavik.domain.common.model.TrackClickEntity
import net.wellavik.domain.common.model.toEntity
import net.wellavik.domain.homescreen.dresses.Dress
import net.wellavik.domain.homescreen.dresses.usecase.DressesMapper
import net.wellavik.data.network.models.homescreen.GuestListResponse
import net.wellavik.data.network.models.homescreen.GuestsData
import net.wellavik.data.network.models.homescreen.ReviewAppData
import net.wellavik.data.network.models.homescreen.ShareRealWeddingData
import net.wellavik.data.network.models.homescreen.ShopData
import net.wellavik.data.network.models.homescreen.ToolsStatsData
import net.wellavik.data.network.models.homescreen.VendorData
import net.wellavik.domain.homescreen.guest.GuestItem
import net.wellavik.domain.homescreen.guest.usecase.GuestsMapper
import net.wellavik.domain.homescreen.guestlist.GuestListFilter
import net.wellavik.domain.homescreen.guestlist.findItemByType
import net.wellavik.domain.homescreen.guestlist.toEntity
import net.wellavik.domain.homescreen.reviewapp.usecase.ReviewAppMapper
import net.wellavik.domain.homescreen.sharewedding.usecase.ShareRealWeddingMapper
import net.wellavik.domain.homescreen.shop.usecase.ShopEntityFunction
import net.wellavik.domain.homescreen.toolsstats.ToolsStatsType
import net.wellavik.domain.homescreen.toolsstats.usecases.ToolsStatsEntityFunction
import net.wellavik.domain.homescreen.vendorteam.toEntity
import net.wellavik.libraries.base.extensions.fromJson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class DomainMappersTest {

    @Test
    fun trackingParamsMapTheirClickEvent() {
        val params = """{"show":{"data-track-c":"home"},"click":{"data-track-c":"home","dataTrackA":"click","label":"card"}}"""
            .fromJson(TrackingParamsData::class)!!.toEntity()
        // The click renders as ga_trackEventAll with quoted category, action and label followed by
        // two nulls; here the category comes from data-track-c and the action from dataTrackA.
        assertEquals("ga_trackEventAll('home', 'click', 'card', null, null);", params.click!!.toGaScript())
        assertEquals("home", params.show!!.asJsonObject["data-track-c"].asString)
        // With no params at all, click is null, whereas an empty click object maps to a default
        // TrackClickEntity.
        assertNull(TrackingParamsData(null, null).toEntity().click)
        assertEquals(TrackClickEntity(), """{"click":{}}""".fromJson(TrackingParamsData::class)!!.toEntity().click)
    }

    @Test
    fun trackingClickScriptKeepsApostrophesInsideItsStrings() {
        val click = """{"click":{"category":"Bride's day","action":"click","label":"it's"}}""".fromJson(TrackingParamsData::class)!!.toEntity().click!!
        // Apostrophes are escaped with a backslash so each quoted script string stays closed:
        // Bride's becomes Bride\'s.
        assertEquals("ga_trackEventAll('Bride\\'s day', 'click', 'it\\'s', null, null);", click.toGaScript())
    }

    @Test
    fun dressesMapToTheirSummary() {
        val data = """{"response":{"title":"Mis vestidos","name":"Pronovias","count":3,"url":"/vestidos","items":[{"id":"1","image":"a.jpg","selected":true},{"image":"b.jpg"}]}}"""
            .fromJson(DressesData::class)!!
        val summary = DressesMapper.instance.apply(data)
        // The second item, which has neither an id nor selected, is absent from the result; the
        // first keeps its missing field as null.
        assertEquals(listOf(Dress("1", "a.jpg", null, true)), summary.dresses)
        // count is taken from the response field (3), not from the number of mapped items.
        assertEquals(3, summary.count)
        assertEquals(0, DressesMapper.instance.apply(DressesData(null)).count)
    }

    /**
     * A JSON fragment spliced into several responses to give a card show tracking with category
     * card and action show.
     */
    private val show = """"trackingParams":{"show":{"data-track-c":"card","data-track-a":"show"}}"""

    @Test
    fun guestCardsMapTheirItemsAndTracking() {
        val guests = GuestsMapper.instance.apply("""{"response":{"title":"Invitados","background":{"original":"o.jpg"},"link":{"title":"Ver","url":"/g","trackingParams":{"click":{"category":"g"}}},"items":[{"url":"p.jpg","appLink":"app://g/1"}],$show}}""".fromJson(GuestsData::class)!!)
        assertEquals(listOf(GuestItem("p.jpg", "app://g/1")), guests.items)
        // Only the original image is given, so the retina URL maps to an empty string, not null.
        assertEquals("o.jpg" to "", guests.originalImageUrl to guests.retinaImageUrl)
        assertEquals("card", guests.cardShowTracking!!.category)
        assertEquals(0, GuestsMapper.instance.apply(GuestsData(null)).items.size)

        val list = """{"title":"Lista","items":[{"title":"Confirmados","num":4,"type":"attending"},{"type":"pending"}],"link":{"title":"Ir"},$show}""".fromJson(GuestListResponse::class)!!.toEntity()
        // Items are looked up by type: a missing num maps to 0, and a type absent from the list
        // yields null.
        assertEquals(4, list.findItemByType(GuestListFilter.ATTENDING)!!.quantity)
        assertEquals(0, list.findItemByType(GuestListFilter.PENDING)!!.quantity)
        assertNull(list.findItemByType(GuestListFilter.SEATED))
    }

    @Test
    fun toolCardsMapTheirButtonsAndTracking() {
        val shop = ShopEntityFunction.apply("""{"response":{"title":"Tienda","button":{"title":"Comprar","url":"/shop"},"trackingParams":{"data-track-c":"shop"}}}""".fromJson(ShopData::class)!!)
        // Shop tracking is read straight from trackingParams, with data-track-c as the category
        // and no show wrapper.
        assertEquals("Comprar" to "shop", shop.buttonTitle to shop.cardShowTracking!!.category)
        val wedding = ShareRealWeddingMapper.apply("""{"response":{"button":{"title":"Compartir","url":"/share"},$show}}""".fromJson(ShareRealWeddingData::class)!!)
        assertEquals("/share" to "show", wedding.buttonUrl to wedding.cardShowTracking!!.action)
        val review = ReviewAppMapper.apply("""{"response":{"title":"¿Te gusta?","primaryButton":{"title":"Sí"},"secondaryButton":{"title":"No"},$show}}""".fromJson(ReviewAppData::class)!!)
        assertEquals("Sí" to "No", review.primaryText to review.secondaryText)
        val stats = ToolsStatsEntityFunction.apply("""{"response":{"items":[{"type":"task","title":"Tareas"},{"type":"other"},{}],$show}}""".fromJson(ToolsStatsData::class)!!)
        // The type task maps to CHECKLIST, while an unknown type and a missing type both map to
        // OTHER.
        assertEquals(listOf(ToolsStatsType.CHECKLIST, ToolsStatsType.OTHER, ToolsStatsType.OTHER), stats.items.map { it.type })
        val team = """{"response":{"title":"Mi equipo","hiredVendors":"2","totalVendors":5,"items":[{"name":"Foto","categoryUrl":"/c","canAdd":true}],$show}}""".fromJson(VendorData::class)!!.toEntity()
        // hiredVendors arrives as the string "2" and still maps to the number 2.
        assertEquals(listOf(2, 5), listOf(team.bookedVendorCount, team.totalVendorCount))
        assertEquals("/c" to true, team.items[0].url to team.items[0].canAdd)
        // A null response gives a vendor total of 0.
        assertEquals(0, VendorData(null).toEntity().totalVendorCount)
    }
}
