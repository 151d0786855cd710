package net.wellavik.domain.homescreen.shop.usecase

import io.reactivex.functions.Function
import net.wellavik.data.network.models.homescreen.ShopData
import net.wellavik.domain.homescreen.shop.ShopEntity
import net.wellavik.domain.homescreen.shop.toEntity

/**
 * Maps the network [ShopData] model to the domain [ShopEntity] model.
 */
object ShopEntityFunction : Function<ShopData, ShopEntity> {
    /**
     * Stateless, so this single object can be reused for every Rx map call.
     */
    override fun apply(data: ShopData): ShopEntity {
        return data.toEntity()
    }
}
