/*
 * Lets the user pick a program and filters, then get a phone number from the server and act on it:
 * appoint, release, blacklist, copy or send a message. onViewCreated gives each spinner its own
 * ArrayAdapter and listener; each listener stores the chosen value in a field, and loads for
 * programs, provinces and card types start there. The button methods later read those fields and
 * the phone field, then call ApiService. Most lists hold a placeholder label at position 0 that
 * the listeners turn back into an empty string or 0. Each subscription goes into
 * compositeDisposable, which onCreate must create before any request starts.
 */
package app.obdavex.ui.message

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.common.tools.util.ErrorLogger
import app.common.tools.util.Logger
import app.obdavex.core.ViewIds
import app.obdavex.core.api.ApiService
import app.obdavex.api.CommaListSplitter
import app.obdavex.api.NonEmptyFilter
import app.obdavex.api.ProgramParser
import app.data.program.ProgramEntity
import app.obdavex.core.session.UserSession
import com.zalnodex.obdavex.R
import com.zalnodex.obdavex.data.model.OptionItem
import com.zalnodex.obdavex.ui.ProgramAddActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Each server callback runs on the main thread and writes into views or adapters owned by this
 * fragment.
 */
class SendMessageFragment : Fragment() {

    companion object {
        /**
         * Returns a fragment whose arguments are an empty bundle.
         */
        fun newInstance(): SendMessageFragment = SendMessageFragment().apply {
            arguments = Bundle()
        }
    }

    /**
     * Assigned in onViewCreated; touching any adapter before then throws because the fields are
     * lateinit.
     */
    private lateinit var programAdapter: ArrayAdapter<ProgramEntity>
    private lateinit var provinceAdapter: ArrayAdapter<String>
    private lateinit var cityAdapter: ArrayAdapter<String>
    private lateinit var rhmAdapter: ArrayAdapter<String>
    private lateinit var typeAdapter: ArrayAdapter<OptionItem>
    private lateinit var cardAdapter: ArrayAdapter<OptionItem>

    private var selectedProgram: ProgramEntity? = null
    /**
     * An empty string here means the placeholder is selected, and it is sent to the server as is.
     */
    private var selectedProvince: String = ""
    private var selectedCity: String = ""
    /**
     * Id of the chosen typeOptions item. With 777 the et_type field is shown, and getPhone
     * replaces the id with the typed prefix.
     */
    private var selectedType: Int = 0
    /**
     * Id of the chosen card option. It stays 0 when the card list failed to load.
     */
    private var selectedCard = 0
    /**
     * Reset to empty whenever another program is picked, so sendMessage never sends a port taken
     * from the previous program's list.
     */
    private var selectedRhm: String = ""

    /**
     * Fixed list shown in sp_type. Its ids are sent to submitOrder as the type, except for 777.
     */
    private val typeOptions = listOf(
        OptionItem(id = 0, value = "不限"),
        OptionItem(id = 1, value = "移动"),
        OptionItem(id = 2, value = "联通"),
        OptionItem(id = 3, value = "电信"),
        OptionItem(id = 4, value = "外国号码"),
        OptionItem(id = 5, value = "虚拟号"),
        OptionItem(id = 6, value = "非虚拟号"),
        OptionItem(id = 777, value = "指定前三位")
    )
    /**
     * Holds every request subscription, so they can be cancelled together.
     */
    private lateinit var compositeDisposable: CompositeDisposable

    /**
     * The list's placeholder entry counts as no selection, as does a program whose pid is 0.
     * The server calls below use pid, so a 0 would send an empty project.
     */
    private fun isProgramSelected(): Boolean {
        if (selectedProgram == null || selectedProgram?.pid == 0) {
            // Every caller returns right after a false result, so none of them reaches
            // selectedProgram!!.pid with no program chosen.
            Logger.show("请选择项目")
            return false
        }
        return true
    }

    /**
     * Fetches the receiving ports for a program and the session's username; the !! throws if the
     * session has no username. flatMap passes the response through ProgramParser, items rejected
     * by NonEmptyFilter are dropped, and toList gathers the rest into one list on the main thread.
     */
    private fun loadRhmPorts(programId: Int) {
        ApiService.instance.obdaVexApi.getXmRhm(programId, UserSession.instance.username!!)
            .flatMap(ProgramParser)
            .filter(NonEmptyFilter)
            .toList()
            .toObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Both branches rebuild the list with the placeholder first. An empty result
                // leaves only the placeholder, so selectedRhm can stay empty.
                if (it.isNotEmpty()) {
                    ErrorLogger.logCollection(it)
                    rhmAdapter.clear()
                    rhmAdapter.add("接收源端口")
                    rhmAdapter.addAll(it)
                } else {
                        rhmAdapter.clear()
                        rhmAdapter.add("接收源端口")
                }
                // Puts the spinner back on the placeholder after the list has been replaced.
                requireView().findViewById<Spinner>(ViewIds.sp_rhm).setSelection(0)
            }, RhmErrorHandler.instance)
            .apply {
                addDisposable(this)
            }
    }

     /**
      * Uses selectedProvince as it stands at call time; the province listener sets it just before
      * calling. The city list becomes the placeholder followed by the results.
      */
     fun loadCities() {
        ApiService.instance.getCityList(selectedProvince)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                cityAdapter.clear()
                cityAdapter.add("城市")
                cityAdapter.addAll(it)
            },
                CityErrorHandler.instance
            ).apply { addDisposable(this) }
    }
     /**
      * Runs when the view is created and whenever the search box is emptied. It replaces the list
      * that a search result narrowed to one program.
      */
     fun loadPrograms() {
        ApiService.instance.getProgram()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                programAdapter.clear()
                // Position 0 is a placeholder entity with id 0. The spinner listener skips loading
                // ports when its pid is 0.
                programAdapter.add(
                    ProgramEntity(
                        0, 0, 0, "请选择项目", null,
                        ""
                    )
                )
                programAdapter.addAll(it)
            },ProgramErrorHandler.instance
            ).apply { addDisposable(this) }
    }

    private fun addDisposable(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    /**
     * Code 1001 matches openProgramSearch. Any result except cancel is taken as long as it has
     * data. Example: a returned program with pid 12 makes the list [placeholder, program], moves
     * the spinner to position 1 and loads ports for 12. The !! throws if the "program" extra is
     * missing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1001 && resultCode != Activity.RESULT_CANCELED && data != null) {
            val program = data.getParcelableExtra<ProgramEntity>("program")
            selectedProgram = program
            programAdapter.clear()
            programAdapter.add(
                ProgramEntity(
                    0, 0, 0, "请选择项目", null,
                    ""
                )
            )
            programAdapter.add(selectedProgram)
            requireView().findViewById<Spinner>(ViewIds.sp_program).setSelection(1)
            loadRhmPorts(selectedProgram!!.pid)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_send_message, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear, not dispose, so the same container can take the requests that the next
        // onViewCreated starts.
        compositeDisposable.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(ViewIds.center_title).text = getText(R.string.nav_send_message)

        requireView().findViewById<ImageView>(ViewIds.icon_left).visibility = View.GONE
        requireView().findViewById<Button>(ViewIds.bt_search).setOnClickListener(ButtonClickListener(ButtonClickListener.OPEN_PROGRAM_SEARCH, this))
        // Only an emptied box acts here, by reloading the full list. A search itself runs only
        // from bt_search.
        requireView().findViewById<EditText>(ViewIds.et_search).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s.toString())) loadPrograms()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        programAdapter = ArrayAdapter(requireContext(), R.layout.item_simple_spinner_dropdown)
        requireView().findViewById<Spinner>(ViewIds.sp_program).adapter = programAdapter
        requireView().findViewById<Spinner>(ViewIds.sp_program).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The placeholder is stored too, but its pid of 0 skips the port load, and
                // isProgramSelected rejects it later.
                selectedProgram = programAdapter.getItem(position)
                selectedProgram?.let {
                    if (it.pid != 0) {
                        selectedRhm = ""
                        loadRhmPorts(it.pid)
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                ErrorLogger.logMessage("onNothingSelected")
            }
        }
        // typeOptions is fixed, so this list is filled at once, with no placeholder and no
        // request.
        typeAdapter = ArrayAdapter(requireContext(), R.layout.item_simple_spinner_dropdown)
        requireView().findViewById<Spinner>(ViewIds.sp_type).adapter = typeAdapter
        typeAdapter.addAll(typeOptions)
        requireView().findViewById<Spinner>(ViewIds.sp_type).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedType = typeAdapter.getItem(position).id
                // The prefix field is shown only for 777 and hidden for every other type.
                requireView().findViewById<EditText>(ViewIds.et_type).visibility = if (selectedType == 777) View.VISIBLE else View.GONE
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                ErrorLogger.logMessage("onNothingSelected")
            }
        }
        // Left empty here; it is filled when getOptionItems answers.
        cardAdapter = ArrayAdapter(requireContext(), R.layout.item_simple_spinner_dropdown)
        requireView().findViewById<Spinner>(ViewIds.sp_card).adapter = cardAdapter
        requireView().findViewById<Spinner>(ViewIds.sp_card).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedCard = cardAdapter.getItem(position).id
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                ErrorLogger.logMessage("onNothingSelected")
            }
        }
        provinceAdapter = ArrayAdapter(requireContext(), R.layout.item_simple_spinner_dropdown)
        requireView().findViewById<Spinner>(ViewIds.sp_province).adapter = provinceAdapter
        provinceAdapter.add("省份")

        requireView().findViewById<Spinner>(ViewIds.sp_province).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The city is cleared for every province change, because the old city belongs to
                // another province. The placeholder maps to an empty province and a city list
                // holding only its own placeholder; any real province loads its cities.
                selectedProvince = provinceAdapter.getItem(position)
                // default selected city is empty
                selectedCity="";
                if (selectedProvince == "省份") {
                    selectedProvince = ""
                    cityAdapter.clear()
                    cityAdapter.add("城市")
                }else {
                    loadCities()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                ErrorLogger.logMessage("onNothingSelected")
            }
        }
        cityAdapter = ArrayAdapter(requireContext(), R.layout.item_simple_spinner_dropdown)
        requireView().findViewById<Spinner>(ViewIds.sp_city).adapter = cityAdapter
        cityAdapter.add("城市")

        requireView().findViewById<Spinner>(ViewIds.sp_city).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The placeholder maps to an empty city, just as an untouched province does.
                selectedCity = cityAdapter.getItem(position)
                if (selectedCity == "城市") {
                    selectedCity = ""
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                ErrorLogger.logMessage("onNothingSelected")
            }
        }
        rhmAdapter = ArrayAdapter(requireContext(), R.layout.item_simple_spinner_dropdown)
        requireView().findViewById<Spinner>(ViewIds.sp_rhm).adapter = rhmAdapter
        rhmAdapter.add("接收源端口")
        requireView().findViewById<Spinner>(ViewIds.sp_rhm).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The placeholder maps to an empty port, which sendMessage then sends.
                selectedRhm = rhmAdapter.getItem(position)
                if (selectedRhm == "接收源端口") {
                    selectedRhm = ""
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                ErrorLogger.logMessage("onNothingSelected")
            }
        }
        // Each button gets its own listener carrying an action code; the listener calls back into
        // this fragment.
        requireView().findViewById<Button>(ViewIds.btn_get_phone).setOnClickListener(ButtonClickListener(ButtonClickListener.GET_PHONE, this))
        requireView().findViewById<Button>(ViewIds.btn_appoint_phone).setOnClickListener(ButtonClickListener(ButtonClickListener.APPOINT_PHONE, this))
        requireView().findViewById<Button>(ViewIds.btn_release_phone).setOnClickListener(ButtonClickListener(ButtonClickListener.RELEASE_PHONE, this))
        requireView().findViewById<Button>(ViewIds.btn_black_phone).setOnClickListener(ButtonClickListener(ButtonClickListener.BLACK_PHONE, this))
        requireView().findViewById<Button>(ViewIds.btn_copy_phone).setOnClickListener(ButtonClickListener(ButtonClickListener.COPY_PHONE, this))
        requireView().findViewById<Button>(ViewIds.btn_send).setOnClickListener(ButtonClickListener(ButtonClickListener.SEND_MESSAGE, this))
        loadPrograms()
        // The area response is mapped through CommaListSplitter, and the result is appended after
        // the "省份" placeholder. On failure the list keeps only the placeholder and a message is
        // shown.
        ApiService.instance.obdaVexApi.getArea()
            .map(CommaListSplitter)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                provinceAdapter.addAll(it)
            }, {
                Logger.show("获取省份失败")
                ErrorLogger.logError(it)
            }).apply { addDisposable(this) }
        ApiService.instance.getOptionItems().observeOn(AndroidSchedulers.mainThread()).subscribe({
            // The "不限" entry with id 0 is added only on success, so after a failure the card list
            // is empty.
            cardAdapter.add(OptionItem(id = 0, value = "不限"))
            cardAdapter.addAll(it)
        }, {
            ErrorLogger.logError(it)
            Logger.show("获取卡型数据失败")
        }).apply { addDisposable(this) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
        // Created here and disposed in onDestroy; cleared in onDestroyView, so pending requests
        // end with the view their callbacks fill, and onViewCreated loads the lists again.
        compositeDisposable = CompositeDisposable()
        ErrorLogger.logMessage("onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        // A disposed container cancels anything added to it later, and only onCreate makes a new
        // one.
        compositeDisposable.dispose()
    }
    /**
     * Asks the server for a number using pid, province, city, type and card. The button stays
     * disabled until the success or the error callback turns it back on, which blocks repeated
     * requests while one is pending.
     */
    fun getPhone() {
        if (!isProgramSelected()) {
            return
        }
        requireView().findViewById<Button>(ViewIds.btn_get_phone).isEnabled = false
        // Type 777 is replaced by the three-character prefix itself. For example "139" sends 139;
        // any other length, or three characters that are not a number, sends 0, the no-filter type.
        var type = selectedType
        if (selectedType == 777) {
            type = if (requireView().findViewById<EditText>(ViewIds.et_type).text.toString().length == 3) {
                requireView().findViewById<EditText>(ViewIds.et_type).text.toString().toIntOrNull() ?: 0
            }else {
                0
            }
        }
        ApiService.instance.submitOrder(
            selectedProgram!!.pid,
            selectedProvince,
            selectedCity,
            type,
            selectedCard
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                 // The number goes into et_phone, the field that the copy, appoint, release,
                 // blacklist and send actions read.
                 requireView().findViewById<EditText>(ViewIds.et_phone).setText(it.number)
                // The message is chosen by the returned type string: one for "移动", one for "虚拟",
                // and a third for any other value.
                if(it.type == "移动") {
                        Logger.show("获取成功")
                }else if(it.type == "虚拟") {
                    Logger.show("虚拟成功")
                }else {
                    Logger.show("获取非移动成功")
                }
                requireView().findViewById<Button>(ViewIds.btn_get_phone).isEnabled = true
            }, {
                ErrorLogger.logError(it)
                Logger.show("获取失败")
                requireView().findViewById<Button>(ViewIds.btn_get_phone).isEnabled = true
            })
            .apply {
                addDisposable(this)
            }
    }

    /**
     * Sends the pid and the phone field's text, with the button disabled while the request is
     * pending. The info checks run in order, so a reply that contains both "成功" and "密码" shows
     * success.
     */
    fun appointPhone() {
        if (!isProgramSelected()) {
            return
        }
        requireView().findViewById<Button>(ViewIds.btn_appoint_phone).isEnabled = false
        ApiService.instance.submitPhoneOp(
            selectedProgram!!.pid,
            requireView().findViewById<EditText>(ViewIds.et_phone).text.toString())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                requireView().findViewById<Button>(ViewIds.btn_appoint_phone).isEnabled = true
                if (it.info.contains("成功")) {
                    Logger.show("成功")
                }else if(it.info.contains("密码")) {
                Logger.show("密码错误")

                } else{
                    Logger.show(it.info)
                }
            }, {
                ErrorLogger.logError(it)
                Logger.show("指定失败")
                requireView().findViewById<Button>(ViewIds.btn_appoint_phone).isEnabled = true
            })
            .apply {
                addDisposable(this)
            }
    }

    /**
     * A program is required, though only the phone text is sent. A response code containing "200"
     * shows success and clears the phone field; any other code shows nothing and keeps the number.
     */
    fun releasePhone() {
        if (!isProgramSelected()) {
            return
        }
        ApiService.instance.queryPhone(
            requireView().findViewById<EditText>(ViewIds.et_phone).text.toString()
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.responseCode.contains("200")){
                    Logger.show("释放成功")
                    requireView().findViewById<EditText>(ViewIds.et_phone).setText("")
                }
            }, {
                ErrorLogger.logError(it)
                Logger.show("释放失败")
            })
            .apply {
                addDisposable(this)
            }
    }

    /**
     * Uses the same info checks as appointPhone, but the button is never disabled, and errors are
     * only logged, with no message shown.
     */
    fun blackPhone() {
        if (!isProgramSelected()) {
            return
        }
        ApiService.instance.queryNumber(
            selectedProgram!!.pid,
            requireView().findViewById<EditText>(ViewIds.et_phone).text.toString())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if(it.info.contains("成功")) {
                    Logger.show("成功")
                }else if(it.info.contains("密码")){
                   Logger.show("密码错误")

                }else{
                   Logger.show(it.info)
                   }
            }, { ErrorLogger.logError(it) })
            .apply {
                addDisposable(this)
            }
    }
    /**
     * Sends the pid, the phone, the message text and selectedRhm, which is empty when the port
     * placeholder is selected. Only an info that contains "发送成功" counts as success; any other
     * reply shows the failure message.
     */
    fun sendMessage() {
        if (!isProgramSelected()) {
            return
        }
        val zfmh = requireView().findViewById<EditText>(ViewIds.et_phone)
        val et_content = requireView().findViewById<EditText>(ViewIds.et_message)
        ApiService.instance.sendReply(
            selectedProgram!!.pid,
            zfmh.text.toString(),
            et_content.text.toString(),
            selectedRhm
        ).observeOn(AndroidSchedulers.mainThread()).subscribe({
            it.run {
                when {
                    info.contains("发送成功") -> {
                        Logger.show("发送成功")
                    }
                    else -> Logger.show("发送失败")
                }
            }
        }, {
            ErrorLogger.logError(it)
            Logger.show("发送失败")
        })
            .apply {
                addDisposable(this)
            }
    }

    /**
     * An empty query does nothing. Otherwise the query is passed to ProgramAddActivity, whose
     * result comes back through onActivityResult with code 1001.
     */
    fun openProgramSearch() {
        val query = requireView().findViewById<EditText>(ViewIds.et_search).text.toString()
        if (!TextUtils.isEmpty(query)) {
            val intent = Intent(context, ProgramAddActivity::class.java)
            intent.putExtra("query", query)
            startActivityForResult(intent, 1001)
        }
    }

    /**
     * A single shared instance is passed as the onError handler of loadCities. Like the other two
     * handlers, it only logs the error and shows nothing.
     */
    private class CityErrorHandler
       private constructor() : Consumer<Throwable> {
        companion object {
            val instance = CityErrorHandler()
        }

        override fun accept(t: Throwable?) {
            ErrorLogger.logError(t as Throwable)
        }
    }

    private class ProgramErrorHandler
       private constructor() : Consumer<Throwable> {
        companion object {
            val instance = ProgramErrorHandler()
        }

        override fun accept(t: Throwable?) {
            ErrorLogger.logError(t as Throwable)
        }
    }
    private class RhmErrorHandler
        private constructor() : Consumer<Throwable> {
        companion object {
            val instance = RhmErrorHandler()
        }

        override fun accept(t: Throwable?) {
            ErrorLogger.logError(t as Throwable)
        }
    }
}
