package net.wellavik.domain

import net.wellavik.data.network.models.homescreen.DressesData
import net.wellavik.data.network.models.homescreen.TrackingParamsData
import net.wellavik.domain.common.model.TrackClickEntity
import net.wellavik.domain.common.model.toEntity
import net.wellavik.domain.homescreen.dresses.Dress
import net.wellavik.domain.homescreen.dresses.usecase.DressesMapper
import net.wellavik.libraries.base.extensions.fromJson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class DomainMappersTest {

    @Test
    fun trackingParamsMapTheirClickEvent() {
        val params = """{"show":{"data-track-c":"home"},"click":{"data-track-c":"home","dataTrackA":"click","label":"card"}}"""
            .fromJson(TrackingParamsData::class)!!.toEntity()
        assertEquals("ga_trackEventAll('home', 'click', 'card', null, null);", params.click!!.toGaScript())
        assertEquals("home", params.show!!.asJsonObject["data-track-c"].asString)
        assertNull(TrackingParamsData(null, null).toEntity().click)
        assertEquals(TrackClickEntity(), """{"click":{}}""".fromJson(TrackingParamsData::class)!!.toEntity().click)
    }

    @Test
    fun dressesMapToTheirSummary() {
        val data = """{"response":{"title":"Mis vestidos","name":"Pronovias","count":3,"url":"/vestidos","items":[{"id":"1","image":"a.jpg","selected":true},{"image":"b.jpg"}]}}"""
            .fromJson(DressesData::class)!!
        val summary = DressesMapper.instance.apply(data)
        assertEquals(listOf(Dress("1", "a.jpg", null, true)), summary.dresses)
        assertEquals(3, summary.count)
        assertEquals(0, DressesMapper.instance.apply(DressesData(null)).count)
    }
}
