/*
 * Loads the main and top menus from the network and writes each non-null response into two JSON
 * files in the app cache directory. When the request errors, it reads those files back instead. It
 * also chooses the item the menu starts on and passes everything to a SideMenuBuilder. The network
 * API is injected in init, so it is set before any load call.
 */
package no.peldero.nyheter.ui.sidemenu

import android.util.Log

import com.google.gson.Gson

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter

import javax.inject.Inject

import no.peldero.nyheter.NyheterApp
import no.peldero.nyheter.core.NyheterCore
import no.peldero.nyheter.network.INetworkApi
import no.peldero.nyheter.network.responses.MenuData
import no.peldero.nyheter.network.responses.MenuResponse
import no.peldero.nyheter.pojo.SideMenu
import no.peldero.nyheter.pojo.SideMenuItem

import rx.Observable

class MenuLoader(private val gson: Gson) {

    companion object {
        private val TAG = MenuLoader::class.java.simpleName
    }

    @Inject
    internal lateinit var mNetworkApi: INetworkApi

    private val cacheDir: String = NyheterApp.getInstance().cacheDir.absolutePath

    init {
        NyheterCore.componentsManager.coreComponent.inject(this)
    }

    fun buildMenu(menu: SideMenu, menuBuilder: SideMenuBuilder, drawerMenuItemClickListener: MenuItemClickListener, openByDefault: SideMenuItem?) {
        val menuItem = getDefaultMenuItem(menu)
        menuBuilder.build(menuItem, menu, drawerMenuItemClickListener, openByDefault)
    }

    fun getDefaultMenuItem(menu: SideMenu): SideMenuItem? {
        // Indexing an empty list throws, and the catch turns that into null. For example, items
        // [A, B(default)] give B, items [A, B] give A, and no items give null.
        var menuItem: SideMenuItem? = try {
            menu.items[0]
        } catch (e: Throwable) {
            null
        }
        // An item flagged as default takes precedence over the first one
        menu.items.firstOrNull { sideMenuItem -> sideMenuItem.isDefault }?.let {
            menuItem = it
        }
        return menuItem
    }

    private fun writeMenuToCache(appMenus: MenuResponse) {
        try {
            // An IOException on MainMenu also skips TopMenu. The failure is only printed, so the
            // response is still emitted downstream.
            writeMenuFile("MainMenu", appMenus.data.mainMenu)
            writeMenuFile("TopMenu", appMenus.data.topMenu)
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    @Throws(IOException::class)
    private fun writeMenuFile(menuFile: String, menu: Array<SideMenuItem>) {
        // Overwrites MainMenu.json or TopMenu.json under the cache directory; use closes the
        // writer and, through it, the stream.
        val stream = FileOutputStream(File("$cacheDir/$menuFile.json"))
        OutputStreamWriter(stream, "UTF-8").use { writer ->
            gson.toJson(menu, Array<SideMenuItem>::class.java, writer)
        }
    }

    private fun loadMenuFromCache(): MenuResponse? {
        return try {
            // If either file is missing or unreadable, the whole cached response becomes null.
            // source marks the data as having come from cache.
            MenuResponse(
                    data = MenuData(
                            mainMenu = loadFileMenuFromCache("MainMenu"),
                            topMenu = loadFileMenuFromCache("TopMenu")
                    ),
                    source = "cache"
            )
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    @Throws(IOException::class)
    private fun loadFileMenuFromCache(menuFile: String): Array<SideMenuItem> {
        return FileInputStream(File("$cacheDir/$menuFile.json")).use {
            gson.fromJson<Array<SideMenuItem>>(InputStreamReader(it, "UTF-8"), Array<SideMenuItem>::class.java)
        }
    }

    fun mainMenuLoad(): Observable<MenuResponse?> {
        // Emits the response body, which may be null, and writes it to cache only when it is
        // non-null. Any error is replaced by a single emission of the cached menus, or null if
        // those cannot be read.
        return mNetworkApi.appMenus
                .map { it?.body() }
                .doOnNext {
                    it?.let {
                        Log.v(TAG, "save to cache")
                        writeMenuToCache(it)
                    }
                }.onErrorReturn { loadMenuFromCache() }
    }
}
