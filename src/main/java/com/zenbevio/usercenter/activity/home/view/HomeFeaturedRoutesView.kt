/*
 * Shows up to four featured routes on the home screen. Each route gets its own sub-layout with a
 * title, a guide-count line, up to three guide avatars and a cover image. Construction inflates
 * the layout, looks up each slot's views, sizes the covers and attaches one click listener per
 * cover. setData stores the list in routes, and refreshRoutes then binds routes[0] to routes[3]
 * into the slots and clears any slot that has no route. The listeners read the same routes field
 * when a cover is tapped, so a tap is resolved against the list passed to the latest setData.
 */
package com.zenbevio.usercenter.activity.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.image.customsize.ImageResizeUrlModel
import app.util.GlideHelper
import app.util.ScreenUtils2
import app.util.getFormattedString
import com.zenbevio.commonlib.bean.RouteServiceList
import com.zenbevio.usercenter.R
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import ui.appbar.ScrollLayoutHost
import ui.appbar.initParams

/**
 * 首页精选路线
 */
class HomeFeaturedRoutesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), ScrollLayoutHost {

    /**
     * initViews runs here because init blocks and property initializers run in declaration order.
     * The lateinit view fields have no initializer, so they keep what initViews assigns. routes is
     * set to null only after this block.
     */
    init {
        initViews()
    }

    /**
     * 路线一
     */
    private lateinit var tvFirstTitle: TextView
    private lateinit var firstTime: TextView
    private lateinit var tvFirstName: TextView
    private lateinit var ivFirstAvatar: ImageView
    /**
     * Avatar1 and Avatar2 hold the second and third guide avatars. bindRoute sets them to GONE
     * when the route has fewer guides.
     */
    private lateinit var ivFirstAvatar1: ImageView
    private lateinit var ivFirstAvatar2: ImageView
    private lateinit var ivFirstRoutes: ImageView

    /**
     * 路线二
     */
    private lateinit var tvSecondTitle: TextView
    private lateinit var secondTime: TextView
    private lateinit var tvSecondName: TextView
    private lateinit var ivSecondAvatar: ImageView
    private lateinit var ivSecondAvatar1: ImageView
    private lateinit var ivSecondAvatar2: ImageView
    private lateinit var ivSecondRoutes: ImageView

    /**
     * 路线三
     */
    private lateinit var tvThirdTitle: TextView
    private lateinit var thirdTime: TextView
    private lateinit var tvThirdName: TextView
    private lateinit var ivThirdAvatar: ImageView
    private lateinit var ivThirdAvatar1: ImageView
    private lateinit var ivThirdAvatar2: ImageView
    private lateinit var ivThirdRoutes: ImageView

    /**
     * 路线四
     */
    private lateinit var tvFourthTitle: TextView
    private lateinit var fourthTime: TextView
    private lateinit var tvFourthName: TextView
    private lateinit var ivFourthAvatar: ImageView
    private lateinit var ivFourthAvatar1: ImageView
    private lateinit var ivFourthAvatar2: ImageView
    private lateinit var ivFourthRoutes: ImageView


    /**
     * Must run after the cover views are assigned. Each listener gets its cover view, which holds
     * its tap timestamp, and this view, so it can read routes when tapped. The listener class
     * fixes the index: First is 0 and Fourth is 3.
     */
    private fun setupClickListeners() {
        ivFirstRoutes.setOnClickListener(FirstRouteClickListener(ivFirstRoutes,this))
        ivSecondRoutes.setOnClickListener(SecondRouteClickListener(ivSecondRoutes,this))
        ivThirdRoutes.setOnClickListener(ThirdRouteClickListener(ivThirdRoutes,this))
        ivFourthRoutes.setOnClickListener(FourthRouteClickListener(ivFourthRoutes,this))
    }

    private fun initViews() {
        // Passing this as the root attaches the inflated children directly to this
        // ConstraintLayout, so the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.user_layout_home_featured_routes, this)
        initParams(this)

        // The second and third covers get the px_328 height. The first and fourth covers get twice
        // px_244.
        val secondCoverHeight: Int = context.resources.getDimensionPixelSize(R.dimen.px_328)
        val height: Int =
            context.resources.getDimensionPixelSize(R.dimen.px_244) * 2
        // Needs this view's layoutParams to already be MarginLayoutParams, with initParams(this)
        // run just before. Otherwise the cast throws.
        val lp: ViewGroup.MarginLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
        lp.topMargin = context.resources.getDimensionPixelSize(R.dimen.px_32)
        lp.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.px_4)
        ScreenUtils2.getScreenWidth(context)
        context.resources.getDimensionPixelOffset(
            R.dimen.px_46
        )


        // Every slot container reuses the same child ids. Lookups therefore go through subView,
        // because findViewById on this would return the first match in the whole layout.
        var subView = findViewById<View>(R.id.user_cl_first)
        tvFirstTitle = subView.findViewById(R.id.user_tv_fourth_routes_title)
        firstTime = subView.findViewById(R.id.user_tv_fourth_routes_time)
        tvFirstName = subView.findViewById(R.id.user_tv_routes_guide_name)
        ivFirstAvatar = subView.findViewById(R.id.user_iv_routes_guide_avatar)
        ivFirstAvatar1 = subView.findViewById(R.id.user_iv_routes_guide_avatar1)
        ivFirstAvatar2 = subView.findViewById(R.id.user_iv_routes_guide_avatar2)
        ivFirstRoutes = subView.findViewById(R.id.user_iv_fourth_routes_img)
        (ivFirstRoutes.layoutParams as MarginLayoutParams).height = height

        // The Second fields are looked up inside user_cl_third, so routes[1] is drawn in that
        // container and its cover takes the px_328 height.
        subView = findViewById(R.id.user_cl_third)
        tvSecondTitle = subView.findViewById(R.id.user_tv_fourth_routes_title)
        secondTime = subView.findViewById(R.id.user_tv_fourth_routes_time)
        tvSecondName = subView.findViewById(R.id.user_tv_routes_guide_name)
        ivSecondAvatar = subView.findViewById(R.id.user_iv_routes_guide_avatar)
        ivSecondAvatar1 = subView.findViewById(R.id.user_iv_routes_guide_avatar1)
        ivSecondAvatar2 = subView.findViewById(R.id.user_iv_routes_guide_avatar2)
        ivSecondRoutes = subView.findViewById(R.id.user_iv_fourth_routes_img)
        (ivSecondRoutes.layoutParams as MarginLayoutParams).height = secondCoverHeight

        // The Third fields are looked up inside user_cl_second, so routes[2] is drawn in that
        // container.
        subView = findViewById(R.id.user_cl_second)
        tvThirdTitle = subView.findViewById(R.id.user_tv_fourth_routes_title)
        thirdTime = subView.findViewById(R.id.user_tv_fourth_routes_time)
        tvThirdName = subView.findViewById(R.id.user_tv_routes_guide_name)
        ivThirdAvatar = subView.findViewById(R.id.user_iv_routes_guide_avatar)
        ivThirdAvatar1 = subView.findViewById(R.id.user_iv_routes_guide_avatar1)
        ivThirdAvatar2 = subView.findViewById(R.id.user_iv_routes_guide_avatar2)
        ivThirdRoutes = subView.findViewById(R.id.user_iv_fourth_routes_img)
        (ivThirdRoutes.layoutParams as MarginLayoutParams).height = subView.context.getResources().getDimensionPixelSize(R.dimen.px_328)

        subView = findViewById(R.id.user_cl_fourth)
        tvFourthTitle = subView.findViewById(R.id.user_tv_fourth_routes_title)
        fourthTime = subView.findViewById(R.id.user_tv_fourth_routes_time)
        tvFourthName = subView.findViewById(R.id.user_tv_routes_guide_name)
        ivFourthAvatar = subView.findViewById(R.id.user_iv_routes_guide_avatar)
        ivFourthAvatar1 = subView.findViewById(R.id.user_iv_routes_guide_avatar1)
        ivFourthAvatar2 = subView.findViewById(R.id.user_iv_routes_guide_avatar2)
        ivFourthRoutes = subView.findViewById(R.id.user_iv_fourth_routes_img)
        val fourthCoverParams: MarginLayoutParams = ivFourthRoutes
            .getLayoutParams() as MarginLayoutParams
        fourthCoverParams.height =
            subView.context.getResources().getDimensionPixelSize(R.dimen.px_244) * 2

        // Called last because the listeners take the cover views, which are lateinit until the
        // lookups above have run.
        setupClickListeners()
    }

    /**
     * Blanks the title and name texts and loads an empty URL into all four images. It does not
     * change avatar visibility, so avatar views that an earlier bindRoute made VISIBLE stay
     * visible.
     */
    private fun clearRoute(
        titleTv: TextView, nameTv: TextView,
        avatarImg: ImageView, avatarImg2: ImageView, avatarImg3: ImageView,
        routesImg: ImageView
    ) {
        titleTv.text = ""
        nameTv.text = ""
        loadImage(avatarImg, "")
        loadImage(avatarImg2, "")
        loadImage(avatarImg3, "")
        loadCoverImage(routesImg,"")
    }

    /**
     * The nullable avatar URL is passed straight to load. skipMemoryCache(true) keeps these images
     * out of Glide's memory cache, so each bind loads again from disk or network.
     */
    private fun loadImage(imageView: ImageView, url: String?) {
        GlideHelper.withContext(context)
            .load(url)
            .skipMemoryCache(true)
            .into(imageView)
    }

    /**
     * Fills one slot from bean. The caller chooses which slot by passing that slot's views, and
     * refreshRoutes pairs slot i with routes[i].
     */
    private fun bindRoute(
        titleTv: TextView, nameTv: TextView,
        avatarImg: ImageView, avatarImg2: ImageView, avatarImg3: ImageView,
        routesImg: ImageView,
        bean: RouteServiceList
    ) {
        titleTv.text = bean.route_title
        // The count shown comes from guide_amount, not from the size of guide_list.
        nameTv.text = getFormattedString(R.string.user_travel_housekeeper_name, bean.guide_amount)
        // Only the first three guides get an avatar. The second and third avatar views are hidden
        // first and made visible only when those guides exist.
        avatarImg2.visibility = View.GONE
        avatarImg3.visibility = View.GONE
        // The first avatar view is never hidden. For example, with two guides, avatar and
        // avatarImg2 are loaded and avatarImg3 stays GONE. With no guides, an empty URL is loaded
        // into the first avatar instead.
        if (bean.guide_list.isNotEmpty()) {
            loadImage(avatarImg, bean.guide_list.get(0).avatar)
            if (bean.guide_list.size > 1) {
                avatarImg2.visibility = View.VISIBLE
                loadImage(avatarImg2, bean.guide_list.get(1).avatar)
            }
            if (bean.guide_list.size > 2) {
                avatarImg3.visibility = View.VISIBLE
                loadImage(avatarImg3, bean.guide_list.get(2).avatar)
            }
        } else {
            loadImage(avatarImg, "")
        }

        // The cover URL comes from bean.img.file_url and goes through loadCoverImage, not
        // loadImage.
        loadCoverImage(routesImg,bean.img.file_url)
    }

    /**
     * 加载封面图
     */
    private fun loadCoverImage(imageView: ImageView,url:String) {
        // The URL is wrapped in ImageResizeUrlModel, so Glide receives that model rather than a
        // plain String. Like the avatars, the cover skips the memory cache.
        GlideHelper.withContext(context)
            .load(
                ImageResizeUrlModel(
                    url,
                )


            )
            .skipMemoryCache(true)
            .into(imageView)
    }

    /**
     * Slot i is bound when routes.size > i and cleared otherwise. For example, with two routes the
     * first two slots are bound and the third and fourth are cleared. With six routes, routes[4]
     * and routes[5] are not shown.
     */
    private fun refreshRoutes() {
        // The local copy lets the compiler smart-cast the mutable property to non-null, and it
        // keeps one list reference for the whole pass.
        val routes = routes
        if (routes != null) {
            if (routes.isNotEmpty()) {
                bindRoute(
                    tvFirstTitle, tvFirstName,
                    ivFirstAvatar, ivFirstAvatar1, ivFirstAvatar2, ivFirstRoutes,
                    routes[0]
                )
            } else {
                clearRoute(
                    tvFirstTitle, tvFirstName,
                    ivFirstAvatar, ivFirstAvatar1, ivFirstAvatar2, ivFirstRoutes
                )
            }
            if (routes.size > 1) {
                bindRoute(
                    tvSecondTitle, tvSecondName,
                    ivSecondAvatar, ivSecondAvatar1, ivSecondAvatar2, ivSecondRoutes,
                    routes[1]
                )
            } else {
                clearRoute(
                    tvSecondTitle, tvSecondName,
                    ivSecondAvatar, ivSecondAvatar1, ivSecondAvatar2, ivSecondRoutes
                )
            }
            if (routes.size > 2) {
                bindRoute(
                    tvThirdTitle, tvThirdName,
                    ivThirdAvatar, ivThirdAvatar1, ivThirdAvatar2, ivThirdRoutes,
                    routes[2]
                )
            } else {
                clearRoute(
                    tvThirdTitle, tvThirdName,
                    ivThirdAvatar, ivThirdAvatar1, ivThirdAvatar2, ivThirdRoutes
                )
            }
            if (routes.size > 3) {
                bindRoute(
                    tvFourthTitle, tvFourthName,
                    ivFourthAvatar, ivFourthAvatar1, ivFourthAvatar2, ivFourthRoutes,
                    routes[3]
                )
            } else {
                clearRoute(
                    tvFourthTitle, tvFourthName,
                    ivFourthAvatar, ivFourthAvatar1, ivFourthAvatar2, ivFourthRoutes
                )
            }
        } else {
            clearRoute(
                tvFirstTitle, tvFirstName,
                ivFirstAvatar, ivFirstAvatar1, ivFirstAvatar2, ivFirstRoutes
            )
            clearRoute(
                tvSecondTitle, tvSecondName,
                ivSecondAvatar, ivSecondAvatar1, ivSecondAvatar2, ivSecondRoutes
            )
            clearRoute(
                tvThirdTitle, tvThirdName,
                ivThirdAvatar, ivThirdAvatar1, ivThirdAvatar2, ivThirdRoutes
            )
            clearRoute(
                tvFourthTitle, tvFourthName,
                ivFourthAvatar, ivFourthAvatar1, ivFourthAvatar2, ivFourthRoutes
            )
        }
    }

    private lateinit var transformation: CircleCrop

    /**
     * Internal so that the click listeners can read it when tapped. It is null until the first
     * setData.
     */
    internal var routes: List<RouteServiceList>? = null

    /**
     * Stores the list reference and redraws all four slots at once. A later call replaces the
     * whole display, and slots past the new list's size are cleared.
     */
    fun setData(travelLine: List<RouteServiceList>) {
        routes = travelLine
        refreshRoutes()
    }

}
