/*
 * Binds the views of the activity_main layout to typed, non-null fields so that calling code can
 * reach each widget without its own findViewById calls. The inflate overloads inflate that layout
 * and hand its root to bind, and bind can also be called directly on a root that has already been
 * inflated. bind looks up each required child by resource id, in a fixed order, inside one labeled
 * block; the first lookup that returns null jumps out of the block and ends in an exception naming
 * that id. The root must be a DrawerLayout, and it is stored both as the value returned by getRoot
 * and as the public drawerLayout field. Once a binding is built, its fields never change, because
 * every one of them is final.
 */
package bd.greenpay.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import bd.greenpay.reader.PaymentPieChartView;
import bd.greenpay.reader.R;

/**
 * Only the static factories can create an instance, because the constructor is private. As a
 * result, every binding has passed the null checks in bind, and the NonNull annotations on the
 * fields hold for any object a caller receives.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The root view is private and is exposed only through getRoot. It is the same object as
   * drawerLayout, because bind passes the cast root for both constructor arguments.
   */
  @NonNull
  private final DrawerLayout rootView;

  /**
   * This is the first id that bind looks up. If the layout lacks every view, the exception
   * therefore names this view, because a lookup stops at the first missing id in the order bind
   * uses, not in the order the fields are declared here.
   */
  @NonNull
  public final HorizontalScrollView actionDock;

  @NonNull
  public final TextView apiStatusText;

  @NonNull
  public final LinearLayout attemptStatusContainer;

  @NonNull
  public final TextView backgroundStatusText;

  @NonNull
  public final TextView banglaDateText;

  @NonNull
  public final TextView banglaTimeText;

  @NonNull
  public final LinearLayout chartLegend;

  @NonNull
  public final LinearLayout checkoutActivityContainer;

  @NonNull
  public final TextView completedCount;

  @NonNull
  public final LinearLayout dateWeatherCard;

  @NonNull
  public final TextView deviceStatusText;

  @NonNull
  public final TextView drawerDeviceId;

  /**
   * This field holds the same object as the private rootView, not a child found by id. bind fills
   * it by casting the root, so it needs no id of its own among the children.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final TextView drawerMerchantEmail;

  @NonNull
  public final TextView drawerMerchantName;

  /**
   * The declared type is ScrollView, so the view with this id in the layout must be a ScrollView
   * or a subclass of it. Otherwise, the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final ScrollView drawerPanel;

  @NonNull
  public final TextView englishDateText;

  @NonNull
  public final TextView englishTimeText;

  @NonNull
  public final TextView failedSmsUploadCount;

  @NonNull
  public final TextView heldCount;

  @NonNull
  public final TextView lastSyncText;

  @NonNull
  public final TextView menuAddFunds;

  @NonNull
  public final TextView menuApiDocs;

  @NonNull
  public final TextView menuBrands;

  /**
   * This field is typed as TextView even though its name suggests a button. The layout view with
   * this id only needs to be a TextView or a subclass, and changing the field to Button would
   * require the layout to use a Button there.
   */
  @NonNull
  public final TextView menuButton;

  @NonNull
  public final TextView menuCalculator;

  @NonNull
  public final TextView menuCustomPackage;

  @NonNull
  public final TextView menuDashboard;

  @NonNull
  public final TextView menuDevelopers;

  @NonNull
  public final TextView menuDevices;

  @NonNull
  public final TextView menuExit;

  @NonNull
  public final TextView menuHelp;

  @NonNull
  public final TextView menuInvoiceCreate;

  @NonNull
  public final TextView menuInvoiceList;

  @NonNull
  public final TextView menuLogout;

  @NonNull
  public final TextView menuNotifications;

  @NonNull
  public final TextView menuPaymentLink;

  @NonNull
  public final TextView menuPaymentMonitor;

  @NonNull
  public final TextView menuPaymentReminders;

  @NonNull
  public final TextView menuPaymentRules;

  @NonNull
  public final TextView menuPaymentSettings;

  @NonNull
  public final TextView menuPlanHistory;

  @NonNull
  public final TextView menuPlans;

  @NonNull
  public final TextView menuProfile;

  @NonNull
  public final TextView menuReviews;

  @NonNull
  public final TextView menuSettings;

  @NonNull
  public final TextView menuStoredData;

  @NonNull
  public final TextView menuTransactions;

  @NonNull
  public final TextView menuUpdate;

  @NonNull
  public final TextView menuWalletHistory;

  @NonNull
  public final TextView menuWeather;

  @NonNull
  public final TextView merchantIdText;

  @NonNull
  public final TextView merchantNameText;

  @NonNull
  public final TextView monitorSummaryText;

  @NonNull
  public final TextView notificationBadge;

  @NonNull
  public final TextView notificationButton;

  @NonNull
  public final TextView packageDaysText;

  @NonNull
  public final TextView packageExpireText;

  @NonNull
  public final TextView packageNameText;

  @NonNull
  public final LinearLayout packageUsageContainer;

  /**
   * This field is typed as the app's own chart view class, so the layout must declare that class,
   * or a subclass of it, for this id. A plain View with the same id would throw a
   * ClassCastException when bind assigns it.
   */
  @NonNull
  public final PaymentPieChartView paymentPieChart;

  @NonNull
  public final LinearLayout pendingReviewsContainer;

  /**
   * The field name is all lower case, so the id in the layout is spelled the same way. Renaming
   * one without the other makes bind fail on this lookup.
   */
  @NonNull
  public final ProgressBar progressbar;

  /**
   * The quick-action fields from here on are typed as Button, which is narrower than the TextView
   * menu entries. Their layout views must therefore be Buttons or subclasses.
   */
  @NonNull
  public final Button quickAddFund;

  @NonNull
  public final Button quickInbox;

  @NonNull
  public final Button quickLiveSite;

  @NonNull
  public final Button quickManualMessage;

  @NonNull
  public final Button quickMonitor;

  @NonNull
  public final Button quickReview;

  @NonNull
  public final TextView readyCount;

  @NonNull
  public final LinearLayout recentPaymentsContainer;

  @NonNull
  public final LinearLayout recentTransactionsContainer;

  @NonNull
  public final Button refreshDashboardButton;

  @NonNull
  public final TextView reviewPendingCount;

  @NonNull
  public final TextView todayAmount;

  @NonNull
  public final TextView todayTransactionCount;

  @NonNull
  public final TextView updateBanner;

  @NonNull
  public final TextView viewAllTransactionsLink;

  @NonNull
  public final TextView viewTransactionsLink;

  @NonNull
  public final TextView walletBalanceText;

  @NonNull
  public final TextView weatherConditionText;

  @NonNull
  public final LinearLayout weatherDetailContainer;

  @NonNull
  public final TextView weatherForecastHint;

  @NonNull
  public final TextView weatherLocationText;

  @NonNull
  public final TextView weatherRefresh;

  @NonNull
  public final LinearLayout weatherSummaryContainer;

  @NonNull
  public final TextView weatherSunriseText;

  @NonNull
  public final TextView weatherSunsetText;

  @NonNull
  public final TextView weatherTemperatureText;

  @NonNull
  public final TextView welcomeMerchantText;

  /**
   * The constructor only stores references and checks nothing itself. It relies on bind to have
   * rejected null for every argument, which is why it is private. The argument order must match
   * the call in bind exactly, and because most parameters share the type TextView, a swapped pair
   * would still compile but would bind the wrong widget to a field.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView,
      @NonNull HorizontalScrollView actionDock, @NonNull TextView apiStatusText,
      @NonNull LinearLayout attemptStatusContainer, @NonNull TextView backgroundStatusText,
      @NonNull TextView banglaDateText, @NonNull TextView banglaTimeText,
      @NonNull LinearLayout chartLegend, @NonNull LinearLayout checkoutActivityContainer,
      @NonNull TextView completedCount, @NonNull LinearLayout dateWeatherCard,
      @NonNull TextView deviceStatusText, @NonNull TextView drawerDeviceId,
      @NonNull DrawerLayout drawerLayout, @NonNull TextView drawerMerchantEmail,
      @NonNull TextView drawerMerchantName, @NonNull ScrollView drawerPanel,
      @NonNull TextView englishDateText, @NonNull TextView englishTimeText,
      @NonNull TextView failedSmsUploadCount, @NonNull TextView heldCount,
      @NonNull TextView lastSyncText, @NonNull TextView menuAddFunds, @NonNull TextView menuApiDocs,
      @NonNull TextView menuBrands, @NonNull TextView menuButton, @NonNull TextView menuCalculator,
      @NonNull TextView menuCustomPackage, @NonNull TextView menuDashboard,
      @NonNull TextView menuDevelopers, @NonNull TextView menuDevices, @NonNull TextView menuExit,
      @NonNull TextView menuHelp, @NonNull TextView menuInvoiceCreate,
      @NonNull TextView menuInvoiceList, @NonNull TextView menuLogout,
      @NonNull TextView menuNotifications, @NonNull TextView menuPaymentLink,
      @NonNull TextView menuPaymentMonitor, @NonNull TextView menuPaymentReminders,
      @NonNull TextView menuPaymentRules, @NonNull TextView menuPaymentSettings,
      @NonNull TextView menuPlanHistory, @NonNull TextView menuPlans, @NonNull TextView menuProfile,
      @NonNull TextView menuReviews, @NonNull TextView menuSettings,
      @NonNull TextView menuStoredData, @NonNull TextView menuTransactions,
      @NonNull TextView menuUpdate, @NonNull TextView menuWalletHistory,
      @NonNull TextView menuWeather, @NonNull TextView merchantIdText,
      @NonNull TextView merchantNameText, @NonNull TextView monitorSummaryText,
      @NonNull TextView notificationBadge, @NonNull TextView notificationButton,
      @NonNull TextView packageDaysText, @NonNull TextView packageExpireText,
      @NonNull TextView packageNameText, @NonNull LinearLayout packageUsageContainer,
      @NonNull PaymentPieChartView paymentPieChart, @NonNull LinearLayout pendingReviewsContainer,
      @NonNull ProgressBar progressbar, @NonNull Button quickAddFund, @NonNull Button quickInbox,
      @NonNull Button quickLiveSite, @NonNull Button quickManualMessage,
      @NonNull Button quickMonitor, @NonNull Button quickReview, @NonNull TextView readyCount,
      @NonNull LinearLayout recentPaymentsContainer,
      @NonNull LinearLayout recentTransactionsContainer,
      @NonNull Button refreshDashboardButton, @NonNull TextView reviewPendingCount,
      @NonNull TextView todayAmount, @NonNull TextView todayTransactionCount,
      @NonNull TextView updateBanner, @NonNull TextView viewAllTransactionsLink,
      @NonNull TextView viewTransactionsLink, @NonNull TextView walletBalanceText,
      @NonNull TextView weatherConditionText, @NonNull LinearLayout weatherDetailContainer,
      @NonNull TextView weatherForecastHint, @NonNull TextView weatherLocationText,
      @NonNull TextView weatherRefresh, @NonNull LinearLayout weatherSummaryContainer,
      @NonNull TextView weatherSunriseText, @NonNull TextView weatherSunsetText,
      @NonNull TextView weatherTemperatureText, @NonNull TextView welcomeMerchantText) {
    // rootView and drawerLayout receive the same object from bind, so code that reads either one
    // sees the same DrawerLayout.
    this.rootView = rootView;
    this.actionDock = actionDock;
    this.apiStatusText = apiStatusText;
    this.attemptStatusContainer = attemptStatusContainer;
    this.backgroundStatusText = backgroundStatusText;
    this.banglaDateText = banglaDateText;
    this.banglaTimeText = banglaTimeText;
    this.chartLegend = chartLegend;
    this.checkoutActivityContainer = checkoutActivityContainer;
    this.completedCount = completedCount;
    this.dateWeatherCard = dateWeatherCard;
    this.deviceStatusText = deviceStatusText;
    this.drawerDeviceId = drawerDeviceId;
    // This is assigned from the cast root, not from an id lookup, so it can never be a separate
    // view from rootView.
    this.drawerLayout = drawerLayout;
    this.drawerMerchantEmail = drawerMerchantEmail;
    this.drawerMerchantName = drawerMerchantName;
    this.drawerPanel = drawerPanel;
    this.englishDateText = englishDateText;
    this.englishTimeText = englishTimeText;
    this.failedSmsUploadCount = failedSmsUploadCount;
    this.heldCount = heldCount;
    this.lastSyncText = lastSyncText;
    this.menuAddFunds = menuAddFunds;
    this.menuApiDocs = menuApiDocs;
    this.menuBrands = menuBrands;
    this.menuButton = menuButton;
    this.menuCalculator = menuCalculator;
    this.menuCustomPackage = menuCustomPackage;
    this.menuDashboard = menuDashboard;
    this.menuDevelopers = menuDevelopers;
    this.menuDevices = menuDevices;
    this.menuExit = menuExit;
    this.menuHelp = menuHelp;
    this.menuInvoiceCreate = menuInvoiceCreate;
    this.menuInvoiceList = menuInvoiceList;
    this.menuLogout = menuLogout;
    this.menuNotifications = menuNotifications;
    this.menuPaymentLink = menuPaymentLink;
    this.menuPaymentMonitor = menuPaymentMonitor;
    this.menuPaymentReminders = menuPaymentReminders;
    this.menuPaymentRules = menuPaymentRules;
    this.menuPaymentSettings = menuPaymentSettings;
    this.menuPlanHistory = menuPlanHistory;
    this.menuPlans = menuPlans;
    this.menuProfile = menuProfile;
    this.menuReviews = menuReviews;
    this.menuSettings = menuSettings;
    this.menuStoredData = menuStoredData;
    this.menuTransactions = menuTransactions;
    this.menuUpdate = menuUpdate;
    this.menuWalletHistory = menuWalletHistory;
    this.menuWeather = menuWeather;
    this.merchantIdText = merchantIdText;
    this.merchantNameText = merchantNameText;
    this.monitorSummaryText = monitorSummaryText;
    this.notificationBadge = notificationBadge;
    this.notificationButton = notificationButton;
    this.packageDaysText = packageDaysText;
    this.packageExpireText = packageExpireText;
    this.packageNameText = packageNameText;
    this.packageUsageContainer = packageUsageContainer;
    this.paymentPieChart = paymentPieChart;
    this.pendingReviewsContainer = pendingReviewsContainer;
    this.progressbar = progressbar;
    this.quickAddFund = quickAddFund;
    this.quickInbox = quickInbox;
    this.quickLiveSite = quickLiveSite;
    this.quickManualMessage = quickManualMessage;
    this.quickMonitor = quickMonitor;
    this.quickReview = quickReview;
    this.readyCount = readyCount;
    this.recentPaymentsContainer = recentPaymentsContainer;
    this.recentTransactionsContainer = recentTransactionsContainer;
    this.refreshDashboardButton = refreshDashboardButton;
    this.reviewPendingCount = reviewPendingCount;
    this.todayAmount = todayAmount;
    this.todayTransactionCount = todayTransactionCount;
    this.updateBanner = updateBanner;
    this.viewAllTransactionsLink = viewAllTransactionsLink;
    this.viewTransactionsLink = viewTransactionsLink;
    this.walletBalanceText = walletBalanceText;
    this.weatherConditionText = weatherConditionText;
    this.weatherDetailContainer = weatherDetailContainer;
    this.weatherForecastHint = weatherForecastHint;
    this.weatherLocationText = weatherLocationText;
    this.weatherRefresh = weatherRefresh;
    this.weatherSummaryContainer = weatherSummaryContainer;
    this.weatherSunriseText = weatherSunriseText;
    this.weatherSunsetText = weatherSunsetText;
    this.weatherTemperatureText = weatherTemperatureText;
    this.welcomeMerchantText = welcomeMerchantText;
  }

  /**
   * getRoot returns the stored root, narrowed to DrawerLayout instead of the plain View type that
   * the ViewBinding interface declares. Callers can therefore use drawer methods on it without a
   * cast.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * This is the one-argument form for a screen that sets the returned root as its content itself.
   * It inflates with no parent and never attaches the result anywhere.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent together with false is valid. The three-argument form touches parent
    // only when attachToParent is true, so the null is never dereferenced here.
    return inflate(inflater, null, false);
  }

  /**
   * This inflates activity_main and binds it. When attachToParent is true, parent must be
   * non-null, because the root is added to it directly.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach the view, even when attachToParent is true. Passing
    // parent still lets LayoutInflater build layout params from the parent's type, and attaching
    // is left to the explicit addView below so that the inflated root, rather than the parent, is
    // the value handed to bind.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Attaching happens before bind runs. If bind then throws because an id is missing, the root
    // has already been added to parent and stays there.
    if (attachToParent) {
      // addView is called on parent without a null check, so a caller that passes true with a null
      // parent gets a NullPointerException at this point, before any view is bound.
      parent.addView(root);
    }
    // bind receives the freshly inflated root, not parent, so the ids are looked up in the
    // layout's own tree, and the DrawerLayout cast applies to that root.
    return bind(root);
  }

  /**
   * This builds a binding from a root view that has already been inflated. It looks up each
   * required child, casts the root to DrawerLayout, and either returns a complete binding or
   * throws. It never returns a binding with a null field. The root's class must be DrawerLayout or
   * a subclass, or the cast throws a ClassCastException.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that its last value survives the break. Each
    // step assigns id before its lookup, so after a failed lookup id still holds the id that was
    // missing, and the code after the block uses it to build the message.
    int id;
    // The labeled block acts as a single exit for every missing view. Each null check breaks out
    // to the code after the block, and the only normal way out is the return at the end. Reaching
    // the statement after the block therefore always means some lookup failed.
    missingId: {
      // The order of these steps sets which id is reported when several are missing. Only the
      // first null in this sequence is named, and the rest are never checked.
      id = R.id.actionDock;
      // findChildViewById is generic in its return type, so the cast to the declared type happens
      // at this assignment. If the view with this id in the layout is of a different class, a
      // ClassCastException is thrown here instead of the labeled break, and the missing-id message
      // is never built.
      HorizontalScrollView actionDock = ViewBindings.findChildViewById(rootView, id);
      // A null result means no descendant of rootView carries this id. The break skips every later
      // lookup and jumps straight to the exception code below the block.
      if (actionDock == null) {
        break missingId;
      }

      id = R.id.apiStatusText;
      TextView apiStatusText = ViewBindings.findChildViewById(rootView, id);
      if (apiStatusText == null) {
        break missingId;
      }

      id = R.id.attemptStatusContainer;
      LinearLayout attemptStatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (attemptStatusContainer == null) {
        break missingId;
      }

      id = R.id.backgroundStatusText;
      TextView backgroundStatusText = ViewBindings.findChildViewById(rootView, id);
      if (backgroundStatusText == null) {
        break missingId;
      }

      id = R.id.banglaDateText;
      TextView banglaDateText = ViewBindings.findChildViewById(rootView, id);
      if (banglaDateText == null) {
        break missingId;
      }

      id = R.id.banglaTimeText;
      TextView banglaTimeText = ViewBindings.findChildViewById(rootView, id);
      if (banglaTimeText == null) {
        break missingId;
      }

      id = R.id.chartLegend;
      LinearLayout chartLegend = ViewBindings.findChildViewById(rootView, id);
      if (chartLegend == null) {
        break missingId;
      }

      id = R.id.checkoutActivityContainer;
      LinearLayout checkoutActivityContainer = ViewBindings.findChildViewById(rootView, id);
      if (checkoutActivityContainer == null) {
        break missingId;
      }

      id = R.id.completedCount;
      TextView completedCount = ViewBindings.findChildViewById(rootView, id);
      if (completedCount == null) {
        break missingId;
      }

      id = R.id.dateWeatherCard;
      LinearLayout dateWeatherCard = ViewBindings.findChildViewById(rootView, id);
      if (dateWeatherCard == null) {
        break missingId;
      }

      id = R.id.deviceStatusText;
      TextView deviceStatusText = ViewBindings.findChildViewById(rootView, id);
      if (deviceStatusText == null) {
        break missingId;
      }

      id = R.id.drawerDeviceId;
      TextView drawerDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (drawerDeviceId == null) {
        break missingId;
      }

      // The root is cast instead of being looked up by id. findChildViewById searches the root's
      // children, not the root itself, so an id lookup could not return the root. A root that is
      // not a DrawerLayout throws a ClassCastException here, but only if the twelve lookups before
      // this line have all succeeded.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      // The lookups resume after the cast, and each one again searches the children of the same
      // rootView. Moving the cast earlier or later changes only which error a broken layout
      // reports first, not what a complete binding holds.
      id = R.id.drawerMerchantEmail;
      TextView drawerMerchantEmail = ViewBindings.findChildViewById(rootView, id);
      if (drawerMerchantEmail == null) {
        break missingId;
      }

      id = R.id.drawerMerchantName;
      TextView drawerMerchantName = ViewBindings.findChildViewById(rootView, id);
      if (drawerMerchantName == null) {
        break missingId;
      }

      id = R.id.drawerPanel;
      ScrollView drawerPanel = ViewBindings.findChildViewById(rootView, id);
      if (drawerPanel == null) {
        break missingId;
      }

      id = R.id.englishDateText;
      TextView englishDateText = ViewBindings.findChildViewById(rootView, id);
      if (englishDateText == null) {
        break missingId;
      }

      id = R.id.englishTimeText;
      TextView englishTimeText = ViewBindings.findChildViewById(rootView, id);
      if (englishTimeText == null) {
        break missingId;
      }

      id = R.id.failedSmsUploadCount;
      TextView failedSmsUploadCount = ViewBindings.findChildViewById(rootView, id);
      if (failedSmsUploadCount == null) {
        break missingId;
      }

      id = R.id.heldCount;
      TextView heldCount = ViewBindings.findChildViewById(rootView, id);
      if (heldCount == null) {
        break missingId;
      }

      id = R.id.lastSyncText;
      TextView lastSyncText = ViewBindings.findChildViewById(rootView, id);
      if (lastSyncText == null) {
        break missingId;
      }

      id = R.id.menuAddFunds;
      TextView menuAddFunds = ViewBindings.findChildViewById(rootView, id);
      if (menuAddFunds == null) {
        break missingId;
      }

      id = R.id.menuApiDocs;
      TextView menuApiDocs = ViewBindings.findChildViewById(rootView, id);
      if (menuApiDocs == null) {
        break missingId;
      }

      id = R.id.menuBrands;
      TextView menuBrands = ViewBindings.findChildViewById(rootView, id);
      if (menuBrands == null) {
        break missingId;
      }

      id = R.id.menuButton;
      TextView menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.menuCalculator;
      TextView menuCalculator = ViewBindings.findChildViewById(rootView, id);
      if (menuCalculator == null) {
        break missingId;
      }

      id = R.id.menuCustomPackage;
      TextView menuCustomPackage = ViewBindings.findChildViewById(rootView, id);
      if (menuCustomPackage == null) {
        break missingId;
      }

      id = R.id.menuDashboard;
      TextView menuDashboard = ViewBindings.findChildViewById(rootView, id);
      if (menuDashboard == null) {
        break missingId;
      }

      id = R.id.menuDevelopers;
      TextView menuDevelopers = ViewBindings.findChildViewById(rootView, id);
      if (menuDevelopers == null) {
        break missingId;
      }

      id = R.id.menuDevices;
      TextView menuDevices = ViewBindings.findChildViewById(rootView, id);
      if (menuDevices == null) {
        break missingId;
      }

      id = R.id.menuExit;
      TextView menuExit = ViewBindings.findChildViewById(rootView, id);
      if (menuExit == null) {
        break missingId;
      }

      id = R.id.menuHelp;
      TextView menuHelp = ViewBindings.findChildViewById(rootView, id);
      if (menuHelp == null) {
        break missingId;
      }

      id = R.id.menuInvoiceCreate;
      TextView menuInvoiceCreate = ViewBindings.findChildViewById(rootView, id);
      if (menuInvoiceCreate == null) {
        break missingId;
      }

      id = R.id.menuInvoiceList;
      TextView menuInvoiceList = ViewBindings.findChildViewById(rootView, id);
      if (menuInvoiceList == null) {
        break missingId;
      }

      id = R.id.menuLogout;
      TextView menuLogout = ViewBindings.findChildViewById(rootView, id);
      if (menuLogout == null) {
        break missingId;
      }

      id = R.id.menuNotifications;
      TextView menuNotifications = ViewBindings.findChildViewById(rootView, id);
      if (menuNotifications == null) {
        break missingId;
      }

      id = R.id.menuPaymentLink;
      TextView menuPaymentLink = ViewBindings.findChildViewById(rootView, id);
      if (menuPaymentLink == null) {
        break missingId;
      }

      id = R.id.menuPaymentMonitor;
      TextView menuPaymentMonitor = ViewBindings.findChildViewById(rootView, id);
      if (menuPaymentMonitor == null) {
        break missingId;
      }

      id = R.id.menuPaymentReminders;
      TextView menuPaymentReminders = ViewBindings.findChildViewById(rootView, id);
      if (menuPaymentReminders == null) {
        break missingId;
      }

      id = R.id.menuPaymentRules;
      TextView menuPaymentRules = ViewBindings.findChildViewById(rootView, id);
      if (menuPaymentRules == null) {
        break missingId;
      }

      id = R.id.menuPaymentSettings;
      TextView menuPaymentSettings = ViewBindings.findChildViewById(rootView, id);
      if (menuPaymentSettings == null) {
        break missingId;
      }

      id = R.id.menuPlanHistory;
      TextView menuPlanHistory = ViewBindings.findChildViewById(rootView, id);
      if (menuPlanHistory == null) {
        break missingId;
      }

      id = R.id.menuPlans;
      TextView menuPlans = ViewBindings.findChildViewById(rootView, id);
      if (menuPlans == null) {
        break missingId;
      }

      id = R.id.menuProfile;
      TextView menuProfile = ViewBindings.findChildViewById(rootView, id);
      if (menuProfile == null) {
        break missingId;
      }

      id = R.id.menuReviews;
      TextView menuReviews = ViewBindings.findChildViewById(rootView, id);
      if (menuReviews == null) {
        break missingId;
      }

      id = R.id.menuSettings;
      TextView menuSettings = ViewBindings.findChildViewById(rootView, id);
      if (menuSettings == null) {
        break missingId;
      }

      id = R.id.menuStoredData;
      TextView menuStoredData = ViewBindings.findChildViewById(rootView, id);
      if (menuStoredData == null) {
        break missingId;
      }

      id = R.id.menuTransactions;
      TextView menuTransactions = ViewBindings.findChildViewById(rootView, id);
      if (menuTransactions == null) {
        break missingId;
      }

      id = R.id.menuUpdate;
      TextView menuUpdate = ViewBindings.findChildViewById(rootView, id);
      if (menuUpdate == null) {
        break missingId;
      }

      id = R.id.menuWalletHistory;
      TextView menuWalletHistory = ViewBindings.findChildViewById(rootView, id);
      if (menuWalletHistory == null) {
        break missingId;
      }

      id = R.id.menuWeather;
      TextView menuWeather = ViewBindings.findChildViewById(rootView, id);
      if (menuWeather == null) {
        break missingId;
      }

      id = R.id.merchantIdText;
      TextView merchantIdText = ViewBindings.findChildViewById(rootView, id);
      if (merchantIdText == null) {
        break missingId;
      }

      id = R.id.merchantNameText;
      TextView merchantNameText = ViewBindings.findChildViewById(rootView, id);
      if (merchantNameText == null) {
        break missingId;
      }

      id = R.id.monitorSummaryText;
      TextView monitorSummaryText = ViewBindings.findChildViewById(rootView, id);
      if (monitorSummaryText == null) {
        break missingId;
      }

      id = R.id.notificationBadge;
      TextView notificationBadge = ViewBindings.findChildViewById(rootView, id);
      if (notificationBadge == null) {
        break missingId;
      }

      id = R.id.notificationButton;
      TextView notificationButton = ViewBindings.findChildViewById(rootView, id);
      if (notificationButton == null) {
        break missingId;
      }

      id = R.id.packageDaysText;
      TextView packageDaysText = ViewBindings.findChildViewById(rootView, id);
      if (packageDaysText == null) {
        break missingId;
      }

      id = R.id.packageExpireText;
      TextView packageExpireText = ViewBindings.findChildViewById(rootView, id);
      if (packageExpireText == null) {
        break missingId;
      }

      id = R.id.packageNameText;
      TextView packageNameText = ViewBindings.findChildViewById(rootView, id);
      if (packageNameText == null) {
        break missingId;
      }

      id = R.id.packageUsageContainer;
      LinearLayout packageUsageContainer = ViewBindings.findChildViewById(rootView, id);
      if (packageUsageContainer == null) {
        break missingId;
      }

      // This lookup infers the app's own chart view type from the local variable, so an id that
      // belongs to a view of any other class fails at this assignment with a ClassCastException.
      id = R.id.paymentPieChart;
      PaymentPieChartView paymentPieChart = ViewBindings.findChildViewById(rootView, id);
      if (paymentPieChart == null) {
        break missingId;
      }

      id = R.id.pendingReviewsContainer;
      LinearLayout pendingReviewsContainer = ViewBindings.findChildViewById(rootView, id);
      if (pendingReviewsContainer == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      // Button lookups work the same way as the TextView ones. The target type comes from the
      // local variable, so the view with this id must be a Button or a subclass.
      id = R.id.quickAddFund;
      Button quickAddFund = ViewBindings.findChildViewById(rootView, id);
      if (quickAddFund == null) {
        break missingId;
      }

      id = R.id.quickInbox;
      Button quickInbox = ViewBindings.findChildViewById(rootView, id);
      if (quickInbox == null) {
        break missingId;
      }

      id = R.id.quickLiveSite;
      Button quickLiveSite = ViewBindings.findChildViewById(rootView, id);
      if (quickLiveSite == null) {
        break missingId;
      }

      id = R.id.quickManualMessage;
      Button quickManualMessage = ViewBindings.findChildViewById(rootView, id);
      if (quickManualMessage == null) {
        break missingId;
      }

      id = R.id.quickMonitor;
      Button quickMonitor = ViewBindings.findChildViewById(rootView, id);
      if (quickMonitor == null) {
        break missingId;
      }

      id = R.id.quickReview;
      Button quickReview = ViewBindings.findChildViewById(rootView, id);
      if (quickReview == null) {
        break missingId;
      }

      id = R.id.readyCount;
      TextView readyCount = ViewBindings.findChildViewById(rootView, id);
      if (readyCount == null) {
        break missingId;
      }

      id = R.id.recentPaymentsContainer;
      LinearLayout recentPaymentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (recentPaymentsContainer == null) {
        break missingId;
      }

      id = R.id.recentTransactionsContainer;
      LinearLayout recentTransactionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (recentTransactionsContainer == null) {
        break missingId;
      }

      id = R.id.refreshDashboardButton;
      Button refreshDashboardButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshDashboardButton == null) {
        break missingId;
      }

      id = R.id.reviewPendingCount;
      TextView reviewPendingCount = ViewBindings.findChildViewById(rootView, id);
      if (reviewPendingCount == null) {
        break missingId;
      }

      id = R.id.todayAmount;
      TextView todayAmount = ViewBindings.findChildViewById(rootView, id);
      if (todayAmount == null) {
        break missingId;
      }

      id = R.id.todayTransactionCount;
      TextView todayTransactionCount = ViewBindings.findChildViewById(rootView, id);
      if (todayTransactionCount == null) {
        break missingId;
      }

      id = R.id.updateBanner;
      TextView updateBanner = ViewBindings.findChildViewById(rootView, id);
      if (updateBanner == null) {
        break missingId;
      }

      id = R.id.viewAllTransactionsLink;
      TextView viewAllTransactionsLink = ViewBindings.findChildViewById(rootView, id);
      if (viewAllTransactionsLink == null) {
        break missingId;
      }

      id = R.id.viewTransactionsLink;
      TextView viewTransactionsLink = ViewBindings.findChildViewById(rootView, id);
      if (viewTransactionsLink == null) {
        break missingId;
      }

      id = R.id.walletBalanceText;
      TextView walletBalanceText = ViewBindings.findChildViewById(rootView, id);
      if (walletBalanceText == null) {
        break missingId;
      }

      id = R.id.weatherConditionText;
      TextView weatherConditionText = ViewBindings.findChildViewById(rootView, id);
      if (weatherConditionText == null) {
        break missingId;
      }

      id = R.id.weatherDetailContainer;
      LinearLayout weatherDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (weatherDetailContainer == null) {
        break missingId;
      }

      id = R.id.weatherForecastHint;
      TextView weatherForecastHint = ViewBindings.findChildViewById(rootView, id);
      if (weatherForecastHint == null) {
        break missingId;
      }

      id = R.id.weatherLocationText;
      TextView weatherLocationText = ViewBindings.findChildViewById(rootView, id);
      if (weatherLocationText == null) {
        break missingId;
      }

      id = R.id.weatherRefresh;
      TextView weatherRefresh = ViewBindings.findChildViewById(rootView, id);
      if (weatherRefresh == null) {
        break missingId;
      }

      id = R.id.weatherSummaryContainer;
      LinearLayout weatherSummaryContainer = ViewBindings.findChildViewById(rootView, id);
      if (weatherSummaryContainer == null) {
        break missingId;
      }

      id = R.id.weatherSunriseText;
      TextView weatherSunriseText = ViewBindings.findChildViewById(rootView, id);
      if (weatherSunriseText == null) {
        break missingId;
      }

      id = R.id.weatherSunsetText;
      TextView weatherSunsetText = ViewBindings.findChildViewById(rootView, id);
      if (weatherSunsetText == null) {
        break missingId;
      }

      id = R.id.weatherTemperatureText;
      TextView weatherTemperatureText = ViewBindings.findChildViewById(rootView, id);
      if (weatherTemperatureText == null) {
        break missingId;
      }

      // This is the last required lookup. Once it passes, every local variable passed to the
      // constructor is known to be non-null.
      id = R.id.welcomeMerchantText;
      TextView welcomeMerchantText = ViewBindings.findChildViewById(rootView, id);
      if (welcomeMerchantText == null) {
        break missingId;
      }

      // The root is cast to DrawerLayout again so that it matches the constructor's first
      // parameter type. drawerLayout, passed later in the list, is the same object from the
      // earlier cast, so both fields refer to one view.
      return new ActivityMainBinding((DrawerLayout) rootView, actionDock, apiStatusText,
          attemptStatusContainer, backgroundStatusText, banglaDateText, banglaTimeText, chartLegend,
          checkoutActivityContainer, completedCount, dateWeatherCard, deviceStatusText,
          drawerDeviceId, drawerLayout, drawerMerchantEmail, drawerMerchantName, drawerPanel,
          englishDateText, englishTimeText, failedSmsUploadCount, heldCount, lastSyncText,
          menuAddFunds, menuApiDocs, menuBrands, menuButton, menuCalculator, menuCustomPackage,
          menuDashboard, menuDevelopers, menuDevices, menuExit, menuHelp, menuInvoiceCreate,
          menuInvoiceList, menuLogout, menuNotifications, menuPaymentLink, menuPaymentMonitor,
          menuPaymentReminders, menuPaymentRules, menuPaymentSettings, menuPlanHistory, menuPlans,
          menuProfile, menuReviews, menuSettings, menuStoredData, menuTransactions, menuUpdate,
          menuWalletHistory, menuWeather, merchantIdText, merchantNameText, monitorSummaryText,
          notificationBadge, notificationButton, packageDaysText, packageExpireText,
          packageNameText, packageUsageContainer, paymentPieChart, pendingReviewsContainer,
          progressbar, quickAddFund, quickInbox, quickLiveSite, quickManualMessage, quickMonitor,
          quickReview, readyCount, recentPaymentsContainer, recentTransactionsContainer,
          refreshDashboardButton, reviewPendingCount, todayAmount, todayTransactionCount,
          updateBanner, viewAllTransactionsLink, viewTransactionsLink, walletBalanceText,
          weatherConditionText, weatherDetailContainer, weatherForecastHint, weatherLocationText,
          weatherRefresh, weatherSummaryContainer, weatherSunriseText, weatherSunsetText,
          weatherTemperatureText, welcomeMerchantText);
    }
    // This line is reached only through a break, with id set to the first missing view.
    // getResourceName turns the integer id into its full name in the form package:id/entry, so a
    // missing menuHelp view would produce a message ending in :id/menuHelp.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is a NullPointerException carrying the resource name, not a null return.
    // Callers of bind and inflate therefore never need a null check, but a layout missing any
    // required id makes binding fail as soon as bind runs.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
