/*
 * Declares the dependency injection component tree for the application: SingletonC is the root,
 * and each nested builder module, when listed in a component's modules, makes another component
 * that component's child. The parent chains are SingletonC to ActivityRetainedC to ActivityC to
 * FragmentC to ViewWithFragmentC, with ViewC under ActivityC, ViewModelC under ActivityRetainedC
 * and ServiceC under SingletonC. A child can use every binding of its ancestors, so an object
 * scoped to a parent is shared by all components below it. Each component extends the matching
 * Hilt component interface plus entry points, which Hilt's component managers call to get child
 * builders and to inject the listed activities, fragments, services and the application.
 */
package com.a42r.pevplugshare;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import com.a42r.pevplugshare.data.remote.SessionRefreshWorker_HiltModule;
import com.a42r.pevplugshare.di.DatabaseModule;
import com.a42r.pevplugshare.di.NetworkModule;
import com.a42r.pevplugshare.di.RepositoryModule;
import com.a42r.pevplugshare.di.UtilityModule;
import com.a42r.pevplugshare.services.OsmandBackgroundSyncService_GeneratedInjector;
import com.a42r.pevplugshare.ui.ai.AiWelcomeActivity_GeneratedInjector;
import com.a42r.pevplugshare.ui.auth.LoginActivity_GeneratedInjector;
import com.a42r.pevplugshare.ui.auth.LoginViewModel_HiltModules;
import com.a42r.pevplugshare.ui.auth.SplashActivity_GeneratedInjector;
import com.a42r.pevplugshare.ui.auth.SplashViewModel_HiltModules;
import com.a42r.pevplugshare.ui.debug.BackupRestoreDialogFragment_GeneratedInjector;
import com.a42r.pevplugshare.ui.edit.AiDescriptionDialogFragment_GeneratedInjector;
import com.a42r.pevplugshare.ui.edit.EditLocationActivity_GeneratedInjector;
import com.a42r.pevplugshare.ui.edit.EditLocationViewModel_HiltModules;
import com.a42r.pevplugshare.ui.edit.ImageEditorActivity_GeneratedInjector;
import com.a42r.pevplugshare.ui.friends.FriendsActivity_GeneratedInjector;
import com.a42r.pevplugshare.ui.friends.FriendsViewModel_HiltModules;
import com.a42r.pevplugshare.ui.gallery.AllImagesGalleryActivity_GeneratedInjector;
import com.a42r.pevplugshare.ui.gallery.FullImageViewerActivity_GeneratedInjector;
import com.a42r.pevplugshare.ui.groups.GroupDetailActivity_GeneratedInjector;
import com.a42r.pevplugshare.ui.groups.GroupDetailViewModel_HiltModules;
import com.a42r.pevplugshare.ui.groups.GroupsActivity_GeneratedInjector;
import com.a42r.pevplugshare.ui.groups.GroupsViewModel_HiltModules;
import com.a42r.pevplugshare.ui.import_.ImportSharedLocationActivity_GeneratedInjector;
import com.a42r.pevplugshare.ui.main.MainActivity_GeneratedInjector;
import com.a42r.pevplugshare.ui.main.MainViewModel_HiltModules;
import com.a42r.pevplugshare.ui.oauth.OAuthActivity_GeneratedInjector;
import com.a42r.pevplugshare.ui.osmand.OsmandLogoutActivity_GeneratedInjector;
import com.a42r.pevplugshare.ui.photo.PhotoCaptureActivity_GeneratedInjector;
import com.a42r.pevplugshare.ui.photo.PhotoCaptureViewModel_HiltModules;
import com.a42r.pevplugshare.ui.quicklocation.LocationPickerMapActivity_GeneratedInjector;
import com.a42r.pevplugshare.ui.quicklocation.PhotoGalleryEditorActivity_GeneratedInjector;
import com.a42r.pevplugshare.ui.quicklocation.QuickLocationActivity_GeneratedInjector;
import com.a42r.pevplugshare.ui.savedforlater.SavedForLaterActivity_GeneratedInjector;
import com.a42r.pevplugshare.ui.savedforlater.SavedForLaterViewModel_HiltModules;
import com.a42r.pevplugshare.ui.server.ServerAccountActivity_GeneratedInjector;
import com.a42r.pevplugshare.ui.server.ServerAccountViewModel_HiltModules;
import com.a42r.pevplugshare.ui.server.SyncLocationActivity_GeneratedInjector;
import com.a42r.pevplugshare.ui.server.SyncLocationViewModel_HiltModules;
import com.a42r.pevplugshare.ui.settings.SettingsActivity_GeneratedInjector;
import com.a42r.pevplugshare.ui.sharing.DeepLinkHandlerActivity_GeneratedInjector;
import com.a42r.pevplugshare.ui.sharing.DeepLinkViewModel_HiltModules;
import com.a42r.pevplugshare.ui.sharing.ShareLocationActivity_GeneratedInjector;
import com.a42r.pevplugshare.ui.sharing.ShareLocationViewModel_HiltModules;
import com.a42r.pevplugshare.ui.sharing.SharedWithMeActivity_GeneratedInjector;
import com.a42r.pevplugshare.ui.sharing.SharedWithMeViewModel_HiltModules;
import com.a42r.pevplugshare.ui.suggestions.IncomingSuggestionsActivity_GeneratedInjector;
import com.a42r.pevplugshare.ui.suggestions.IncomingSuggestionsViewModel_HiltModules;
import com.a42r.pevplugshare.ui.suggestions.SuggestionComposerActivity_GeneratedInjector;
import com.a42r.pevplugshare.ui.suggestions.SuggestionComposerViewModel_HiltModules;
import com.a42r.pevplugshare.ui.wizard.SetupWizardActivity_GeneratedInjector;
import com.a42r.pevplugshare.ui.wizard.SetupWizardViewModel_HiltModules;
import com.a42r.pevplugshare.ui.wizard.steps.AiFeaturesFragment_GeneratedInjector;
import com.a42r.pevplugshare.viewmodel.BackupCreationViewModel_HiltModules;
import com.a42r.pevplugshare.viewmodel.BackupRestoreViewModel_HiltModules;
import com.a42r.pevplugshare.viewmodel.OpenRouterOAuthViewModel_HiltModules;
import com.a42r.pevplugshare.worker.AutoSyncWorker_HiltModule;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * A collection of component related classes generated by Hilt.
 */
public final class PEVPlugShareApplication_HiltComponents {
  /**
   * The private constructor blocks instantiation, so the outer class acts only as a namespace for
   * the nested components and modules.
   */
  private PEVPlugShareApplication_HiltComponents() {
  }

  /**
   * ViewWithFragmentC has no modules and no injector interfaces, so it adds no bindings of its own
   * and only resolves what FragmentC and its ancestors provide; it becomes FragmentC's child
   * because FragmentC installs ViewWithFragmentCBuilderModule.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    /**
     * The builder extends the library's generic builder type so that
     * ViewWithFragmentCBuilderModule can bind it under that type, which is the type the view
     * component manager asks FragmentC for.
     */
    @Subcomponent.Builder
    abstract interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * FragmentC is the child of ActivityC, so fragment injection can use activity, activity-retained
   * and singleton bindings. Implementing ViewWithFragmentComponentBuilderEntryPoint lets a view
   * inside a fragment get its builder from here, and FragmentEntryPoint supplies the default
   * ViewModel factories for fragments. A new injectable fragment must add its injector interface
   * to this list, or its injection has no component to run in.
   */
  @Subcomponent(
      modules =  {
          ViewWithFragmentCBuilderModule.class
      }
  )
  public abstract static class FragmentC implements BackupRestoreDialogFragment_GeneratedInjector,
      AiDescriptionDialogFragment_GeneratedInjector,
      AiFeaturesFragment_GeneratedInjector,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    // ActivityC installs FragmentCBuilderModule, which binds this builder as
    // FragmentComponentBuilder, so one FragmentC is built from the activity's component for each
    // fragment.
    @Subcomponent.Builder
    abstract interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * ViewC hangs directly off ActivityC rather than off FragmentC, so views built through it cannot
   * reach fragment-level bindings, unlike ViewWithFragmentC.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    /**
     * ViewCBuilderModule, installed on ActivityC, exposes this builder as ViewComponentBuilder for
     * the view component manager to fetch through ActivityC's entry point.
     */
    @Subcomponent.Builder
    abstract interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Each BindsModule here supplies the construction binding for one ViewModel, and
   * ActivityRetainedC holds the matching KeyModule for each of the same twenty ViewModels. Because
   * the parent is ActivityRetainedC rather than ActivityC, ViewModel dependencies can never
   * require activity-scoped bindings, which lets the ViewModels outlive a recreated activity.
   * Adding a ViewModel requires both its BindsModule here and its KeyModule in ActivityRetainedC;
   * with only one of them the Hilt factory either does not recognize the ViewModel or cannot build
   * it.
   */
  @Subcomponent(
      modules =  {
          DeepLinkViewModel_HiltModules.BindsModule.class,
          LoginViewModel_HiltModules.BindsModule.class,
          MainViewModel_HiltModules.BindsModule.class,
          BackupCreationViewModel_HiltModules.BindsModule.class,
          BackupRestoreViewModel_HiltModules.BindsModule.class,
          EditLocationViewModel_HiltModules.BindsModule.class,
          FriendsViewModel_HiltModules.BindsModule.class,
          GroupDetailViewModel_HiltModules.BindsModule.class,
          GroupsViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          IncomingSuggestionsViewModel_HiltModules.BindsModule.class,
          OpenRouterOAuthViewModel_HiltModules.BindsModule.class,
          PhotoCaptureViewModel_HiltModules.BindsModule.class,
          SavedForLaterViewModel_HiltModules.BindsModule.class,
          ServerAccountViewModel_HiltModules.BindsModule.class,
          SetupWizardViewModel_HiltModules.BindsModule.class,
          ShareLocationViewModel_HiltModules.BindsModule.class,
          SharedWithMeViewModel_HiltModules.BindsModule.class,
          SplashViewModel_HiltModules.BindsModule.class,
          SuggestionComposerViewModel_HiltModules.BindsModule.class,
          SyncLocationViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    // ViewModelCBuilderModule, installed on ActivityRetainedC, binds this builder as
    // ViewModelComponentBuilder, and the Hilt ViewModel factory uses it to create a fresh
    // ViewModelC for each ViewModel it builds.
    @Subcomponent.Builder
    abstract interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * ActivityC is the child of ActivityRetainedC and the parent of both FragmentC and ViewC through
   * the two builder modules listed here. The two builder entry points let the fragment and view
   * component managers get those child builders from an activity's component, and the creator
   * entry point gives the activity's ViewModel factory access to the ViewModel keys and ViewModelC
   * builder held in ActivityRetainedC. An activity missing from the injector list cannot be
   * injected.
   */
  @Subcomponent(
      modules =  {
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          HiltWrapper_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements AiWelcomeActivity_GeneratedInjector,
      LoginActivity_GeneratedInjector,
      SplashActivity_GeneratedInjector,
      EditLocationActivity_GeneratedInjector,
      ImageEditorActivity_GeneratedInjector,
      FriendsActivity_GeneratedInjector,
      AllImagesGalleryActivity_GeneratedInjector,
      FullImageViewerActivity_GeneratedInjector,
      GroupDetailActivity_GeneratedInjector,
      GroupsActivity_GeneratedInjector,
      MainActivity_GeneratedInjector,
      OAuthActivity_GeneratedInjector,
      OsmandLogoutActivity_GeneratedInjector,
      PhotoCaptureActivity_GeneratedInjector,
      LocationPickerMapActivity_GeneratedInjector,
      PhotoGalleryEditorActivity_GeneratedInjector,
      QuickLocationActivity_GeneratedInjector,
      SavedForLaterActivity_GeneratedInjector,
      ServerAccountActivity_GeneratedInjector,
      SyncLocationActivity_GeneratedInjector,
      SettingsActivity_GeneratedInjector,
      DeepLinkHandlerActivity_GeneratedInjector,
      ShareLocationActivity_GeneratedInjector,
      SharedWithMeActivity_GeneratedInjector,
      IncomingSuggestionsActivity_GeneratedInjector,
      SuggestionComposerActivity_GeneratedInjector,
      SetupWizardActivity_GeneratedInjector,
      ImportSharedLocationActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    // ActivityCBuilderModule on ActivityRetainedC binds this builder as ActivityComponentBuilder,
    // fetched through ActivityComponentBuilderEntryPoint when an activity's component is created.
    @Subcomponent.Builder
    abstract interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * ActivityRetainedC sits between SingletonC and the per-activity components; its
   * ActivityRetainedScoped bindings live once per ActivityRetainedC instance and are shared by
   * every ActivityC and ViewModelC built beneath it. The KeyModules placed here, not in
   * ViewModelC, make the set of injectable ViewModel keys readable before any ViewModelC exists.
   * SavedStateHandleModule provides the SavedStateHandle binding at this level for ViewModel
   * constructors.
   */
  @Subcomponent(
      modules =  {
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          BackupCreationViewModel_HiltModules.KeyModule.class,
          BackupRestoreViewModel_HiltModules.KeyModule.class,
          DeepLinkViewModel_HiltModules.KeyModule.class,
          EditLocationViewModel_HiltModules.KeyModule.class,
          FriendsViewModel_HiltModules.KeyModule.class,
          GroupDetailViewModel_HiltModules.KeyModule.class,
          GroupsViewModel_HiltModules.KeyModule.class,
          IncomingSuggestionsViewModel_HiltModules.KeyModule.class,
          LoginViewModel_HiltModules.KeyModule.class,
          MainViewModel_HiltModules.KeyModule.class,
          OpenRouterOAuthViewModel_HiltModules.KeyModule.class,
          PhotoCaptureViewModel_HiltModules.KeyModule.class,
          SavedForLaterViewModel_HiltModules.KeyModule.class,
          ServerAccountViewModel_HiltModules.KeyModule.class,
          SetupWizardViewModel_HiltModules.KeyModule.class,
          ShareLocationViewModel_HiltModules.KeyModule.class,
          SharedWithMeViewModel_HiltModules.KeyModule.class,
          SplashViewModel_HiltModules.KeyModule.class,
          SuggestionComposerViewModel_HiltModules.KeyModule.class,
          SyncLocationViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    // ActivityRetainedCBuilderModule on SingletonC binds this builder, and SingletonC exposes it
    // through the activity-retained builder entry point it implements.
    @Subcomponent.Builder
    abstract interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * ServiceC is a direct child of SingletonC, so the injected service can use singleton bindings
   * but nothing scoped to activities or ViewModels.
   */
  @Subcomponent
  public abstract static class ServiceC implements OsmandBackgroundSyncService_GeneratedInjector, ServiceComponent, GeneratedComponent {
    /**
     * ServiceCBuilderModule on SingletonC binds this builder as ServiceComponentBuilder, reached
     * through ServiceComponentBuilderEntryPoint.
     */
    @Subcomponent.Builder
    abstract interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * SingletonC is the root component; as the Singleton annotation marks it, Singleton-scoped
   * bindings from the listed modules exist once per SingletonC instance, and every other component
   * descends from it. ApplicationContextModule supplies the application Context binding, and the
   * worker modules sit here so worker factories are built from application-wide bindings only.
   * Installing ActivityRetainedCBuilderModule and ServiceCBuilderModule here is what makes
   * ActivityRetainedC and ServiceC its children.
   */
  @Component(
      modules =  {
          ApplicationContextModule.class,
          AutoSyncWorker_HiltModule.class,
          DatabaseModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HiltWrapper_WorkerFactoryModule.class,
          NetworkModule.class,
          UtilityModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          RepositoryModule.class,
          SessionRefreshWorker_HiltModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements PEVPlugShareApplication_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Listing ViewWithFragmentC under subcomponents makes it a child of whichever component installs
   * this module, which is FragmentC.
   */
  @Module(subcomponents = PEVPlugShareApplication_HiltComponents.ViewWithFragmentC.class)
  interface ViewWithFragmentCBuilderModule {
    /**
     * The Binds method maps the concrete builder onto the library builder type, so callers that
     * ask for ViewWithFragmentComponentBuilder receive this builder.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(
        PEVPlugShareApplication_HiltComponents.ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed on ActivityC, this module makes FragmentC a child of ActivityC.
   */
  @Module(subcomponents = PEVPlugShareApplication_HiltComponents.FragmentC.class)
  interface FragmentCBuilderModule {
    /**
     * FragmentComponentManager requests FragmentComponentBuilder, and this binding answers that
     * request with FragmentC's builder.
     */
    @Binds
    FragmentComponentBuilder bind(PEVPlugShareApplication_HiltComponents.FragmentC.Builder builder);
  }

  /**
   * Installed on ActivityC, this module makes ViewC a child of ActivityC as well.
   */
  @Module(subcomponents = PEVPlugShareApplication_HiltComponents.ViewC.class)
  interface ViewCBuilderModule {
    /**
     * This binding lets ViewComponentBuilder requests resolve to ViewC's builder.
     */
    @Binds
    ViewComponentBuilder bind(PEVPlugShareApplication_HiltComponents.ViewC.Builder builder);
  }

  /**
   * Installed on ActivityRetainedC, this module places ViewModelC beside ActivityC instead of
   * below it.
   */
  @Module(subcomponents = PEVPlugShareApplication_HiltComponents.ViewModelC.class)
  interface ViewModelCBuilderModule {
    /**
     * The Hilt ViewModel factory requests ViewModelComponentBuilder, and this binding supplies
     * ViewModelC's builder in answer.
     */
    @Binds
    ViewModelComponentBuilder bind(
        PEVPlugShareApplication_HiltComponents.ViewModelC.Builder builder);
  }

  /**
   * Installed on ActivityRetainedC, this module makes ActivityC its child.
   */
  @Module(subcomponents = PEVPlugShareApplication_HiltComponents.ActivityC.class)
  interface ActivityCBuilderModule {
    /**
     * This binding makes ActivityComponentBuilder resolve to ActivityC's builder for
     * ActivityComponentManager.
     */
    @Binds
    ActivityComponentBuilder bind(
        PEVPlugShareApplication_HiltComponents.ActivityC.Builder builder);
  }

  /**
   * Installed on SingletonC, this module makes ActivityRetainedC a direct child of the root.
   */
  @Module(subcomponents = PEVPlugShareApplication_HiltComponents.ActivityRetainedC.class)
  interface ActivityRetainedCBuilderModule {
    /**
     * This binding lets ActivityRetainedComponentBuilder requests on SingletonC resolve to
     * ActivityRetainedC's builder.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(
        PEVPlugShareApplication_HiltComponents.ActivityRetainedC.Builder builder);
  }

  /**
   * Installed on SingletonC, this module makes ServiceC a child of the root.
   */
  @Module(subcomponents = PEVPlugShareApplication_HiltComponents.ServiceC.class)
  interface ServiceCBuilderModule {
    /**
     * ServiceComponentManager requests ServiceComponentBuilder, which this binding resolves to
     * ServiceC's builder.
     */
    @Binds
    ServiceComponentBuilder bind(PEVPlugShareApplication_HiltComponents.ServiceC.Builder builder);
  }
}
