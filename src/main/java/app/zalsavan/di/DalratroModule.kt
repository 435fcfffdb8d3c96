package app.zalsavan.di

import app.api.response.BranchLookup
import app.controller.BranchInformationController
import app.zalsavan.network.DalratroApiFactory
import app.zalsavan.repository.DalratroPickupRepository
import com.dalratro.presentation.viewmodel.BranchCheckInViewModel
import com.dalratro.presentation.viewmodel.BranchHoursViewModel
import com.dalratro.presentation.viewmodel.CustomerTypeViewModel
import com.dalratro.presentation.viewmodel.DalratroPopupViewModel
import com.dalratro.presentation.viewmodel.DalratroUnauthorizedViewModel
import com.dalratro.presentation.viewmodel.DalratroViewModel
import com.dalratro.presentation.viewmodel.ExpressOrderViewModel
import com.dalratro.presentation.viewmodel.LocationPermissionViewModel
import com.dalratro.presentation.viewmodel.UserSessionViewModel
import dalratro.domain.DalratroApi
import dalratro.domain.DalratroRepository
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val module = module {
    // factory gives a new repository on each injection; the three get() calls supply api, logger
    // and preferences.
    factory<DalratroRepository> {
        DalratroPickupRepository(
            androidContext(),
            get(),
            get(),
            get()
        )
    }
    // One api instance shared by every repository.
    single<DalratroApi> { DalratroApiFactory.create(androidContext()) }
    // The status card asks for the branch lookup the branch controller does.
    factory<BranchLookup> { get<BranchInformationController>() }
    // The pickup screens' view models.
    viewModel { BranchCheckInViewModel(get(), get(), get()) }
    viewModel { BranchHoursViewModel(androidContext(), get(), get(), get()) }
    viewModel { CustomerTypeViewModel(get(), get(), Schedulers.io(), AndroidSchedulers.mainThread()) }
    viewModel { DalratroPopupViewModel(get(), get(), get()) }
    viewModel { ExpressOrderViewModel(get(), get(), get()) }
    viewModel { LocationPermissionViewModel() }
    viewModel { UserSessionViewModel(androidContext(), get()) }
    viewModel { DalratroViewModel(androidContext(), get(), get(), get(), get(), get(), get(), get(), get(), get(), Schedulers.io(), AndroidSchedulers.mainThread(), false) }
    viewModel {
        DalratroUnauthorizedViewModel(androidContext(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
            get(), get(), get(), get(), get(), get(), get(), get(), Schedulers.io(), AndroidSchedulers.mainThread())
    }
}
