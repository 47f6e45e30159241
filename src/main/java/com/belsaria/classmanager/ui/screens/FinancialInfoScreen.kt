/*
 * Shows and edits one student's bank account details, loading them through FinancialInfoViewModel
 * and handing a FinancialInfo back to it on save. Three view model flows drive the screen: uiState
 * fills six local text fields, validationErrors flags single fields with a message, and
 * feedbackMessage values appear as snackbars. Until Save builds a FinancialInfo from them, the
 * local fields are the only copy of what the user typed. A width check picks a two-column card
 * layout or a single-column layout, and both read and write the same local state and call the same
 * view model methods.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.button_save_financial_info
import classmanager.shared.generated.resources.header_bank_account_details
import classmanager.shared.generated.resources.label_account_holder_name
import classmanager.shared.generated.resources.label_account_number
import classmanager.shared.generated.resources.label_bank_branch
import classmanager.shared.generated.resources.label_bank_name
import classmanager.shared.generated.resources.label_ifsc_code
import classmanager.shared.generated.resources.label_relation
import com.belsaria.classmanager.data.model.FinancialInfo
import com.belsaria.classmanager.ui.viewmodels.FinancialInfoUiState
import com.belsaria.classmanager.ui.viewmodels.FinancialInfoViewModel
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel

/**
 * Fixed colors for the top bar container (NavyDark) and the scaffold background (Ivory), used for
 * those two surfaces in place of theme colors.
 */
private val NavyDark = Color(0xFF0D47A1)
private val Ivory = Color(0xFFF8F9FB)

/**
 * studentId selects whose data is loaded and is written into every FinancialInfo saved from here.
 * onNavigateBack is invoked only from the top bar's back icon. The view model defaults to one
 * resolved by Koin, so a caller can pass its own instead.
 */
@Composable
fun FinancialInfoScreen(
    studentId: Long,
    onNavigateBack: () -> Unit,
    viewModel: FinancialInfoViewModel = koinViewModel()
) {
    // Each new uiState value recomposes the screen and restarts the LaunchedEffect keyed on it
    // below.
    val uiState by viewModel.uiState.collectAsState()
    // Read as a map keyed by field name: a field is in error when its key is present, and the
    // mapped value becomes its supporting text. The keys read here are "bankName",
    // "accountNumber", "ifscCode" and "accountHolderName", so branch and relation never show an
    // error.
    val validationErrors by viewModel.validationErrors.collectAsState()
    // Remembered so the same host, and any snackbar queued on it, persists across recompositions.
    val snackbarHostState = remember { SnackbarHostState() }
    val coroutineScope = rememberCoroutineScope()

    // Local editable copies of the six fields. Because they use remember, they survive
    // recomposition but start empty again if the screen leaves and re-enters composition. The
    // uiState effect below then refills them.
    var accountNo by remember { mutableStateOf("") }
    var ifscCode by remember { mutableStateOf("") }
    var bankName by remember { mutableStateOf("") }
    var bankBranch by remember { mutableStateOf("") }
    var accountHolderName by remember { mutableStateOf("") }
    var relation by remember { mutableStateOf("") }

    // Keyed on studentId, so a different id triggers a new load, while recomposition with the same
    // id does not.
    LaunchedEffect(studentId) {
        // 0L requests nothing, so the fields keep their empty defaults unless uiState is already
        // Success; Save still sends 0L as the studentId.
        if (studentId != 0L) {
            viewModel.loadFinancialInfo(studentId)
        }
    }

    // Keyed on Unit, so collection starts once when the screen enters composition and stops when
    // it leaves. showSnackbar suspends until the current snackbar is dismissed or times out, so
    // each further message is collected only afterwards and messages appear one at a time.
    LaunchedEffect(Unit) {
        viewModel.feedbackMessage.collect { message ->
            snackbarHostState.showSnackbar(message)
        }
    }

    // Runs each time uiState changes to a new value. Only Success touches the fields, and Loading
    // or any other state leaves typed text in place. Every new Success value overwrites all six
    // fields from its financialInfo, replacing any unsaved edits.
    LaunchedEffect(uiState) {
        if (uiState is FinancialInfoUiState.Success) {
            // The explicit cast is needed because uiState is a delegated property, so the smart
            // cast from the is-check does not carry over.
            val data = (uiState as FinancialInfoUiState.Success).financialInfo
            if (data != null) {
                accountNo = data.accountNo
                ifscCode = data.ifscCode
                bankName = data.bankName
                bankBranch = data.bankBranch
                accountHolderName = data.accountHolderName
                // The model property relaion feeds the local relation field, and both save calls
                // map relation back into it.
                relation = data.relaion
            } else {
                // A Success with null financialInfo clears every field. For example, after
                // switching to a studentId with nothing stored, the previous student's values do
                // not stay on screen.
                accountNo = ""
                ifscCode = ""
                bankName = ""
                bankBranch = ""
                accountHolderName = ""
                relation = ""
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Back")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = NavyDark
                )
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = Ivory
    ) { paddingValues ->

        BoxWithConstraints(modifier = Modifier.padding(paddingValues).fillMaxSize()) {
            // BoxWithConstraints measures the width left after the scaffold padding. The
            // comparison is strict: exactly 800.dp gets the single-column layout, and 801.dp gets
            // the card layout.
            val isWideScreen = this.maxWidth > 800.dp

            // This branch draws the form in every uiState, including Loading. The fields show
            // their current local values until a Success arrives.
            if (isWideScreen) {
                // --- DESKTOP LAYOUT ---
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(16.dp)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The card fills the width up to a 900.dp cap. On a 1200.dp window it stays
                    // 900.dp wide and the parent column centers it.
                    ElevatedCard(modifier = Modifier.widthIn(max = 900.dp).fillMaxWidth()) {
                        Column(
                            modifier = Modifier.padding(24.dp),
                            verticalArrangement = Arrangement.spacedBy(20.dp)
                        ) {
                            Text(
                                stringResource(Res.string.header_bank_account_details),
                                style = MaterialTheme.typography.titleLarge,
                                color = MaterialTheme.colorScheme.primary
                            )

                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(16.dp),
                                verticalAlignment = Alignment.Top
                            ) {
                                // Weights 1.5f and 1f split the row after the 16.dp gap. In an
                                // 816.dp row, 800.dp remain, so the bank name gets 480.dp and the
                                // branch gets 320.dp.
                                OutlinedTextField(
                                    value = bankName,
                                    onValueChange = { bankName = it },
                                    label = { Text(stringResource(Res.string.label_bank_name)) },
                                    modifier = Modifier.weight(1.5f),
                                    isError = validationErrors.containsKey("bankName"),
                                    supportingText = validationErrors["bankName"]?.let { { Text(it) } }
                                )
                                OutlinedTextField(
                                    value = bankBranch,
                                    onValueChange = { bankBranch = it },
                                    label = { Text(stringResource(Res.string.label_bank_branch)) },
                                    modifier = Modifier.weight(1f)
                                )
                            }

                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(16.dp),
                                verticalAlignment = Alignment.Top
                            ) {
                                // The local state is accountNo but the error key is
                                // "accountNumber", so this key must match the one the view model
                                // writes.
                                OutlinedTextField(
                                    value = accountNo,
                                    onValueChange = { accountNo = it },
                                    label = { Text(stringResource(Res.string.label_account_number)) },
                                    modifier = Modifier.weight(1f),
                                    isError = validationErrors.containsKey("accountNumber"),
                                    supportingText = validationErrors["accountNumber"]?.let { { Text(it) } }
                                )
                                // Every change is uppercased, pasted text included: typing "ab12"
                                // stores "AB12". The value saved is therefore always uppercase.
                                OutlinedTextField(
                                    value = ifscCode,
                                    onValueChange = { ifscCode = it.uppercase() },
                                    label = { Text(stringResource(Res.string.label_ifsc_code)) },
                                    modifier = Modifier.weight(1f),
                                    isError = validationErrors.containsKey("ifscCode"),
                                    supportingText = validationErrors["ifscCode"]?.let { { Text(it) } }
                                )
                            }

                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(16.dp),
                                verticalAlignment = Alignment.Top
                            ) {
                                OutlinedTextField(
                                    value = accountHolderName,
                                    onValueChange = { accountHolderName = it },
                                    label = { Text(stringResource(Res.string.label_account_holder_name)) },
                                    modifier = Modifier.weight(1f),
                                    isError = validationErrors.containsKey("accountHolderName"),
                                    supportingText = validationErrors["accountHolderName"]?.let { { Text(it) } }
                                )
                                // Relation, like bank branch, has no error key or supporting text.
                                OutlinedTextField(
                                    value = relation,
                                    onValueChange = { relation = it },
                                    label = { Text(stringResource(Res.string.label_relation)) },
                                    modifier = Modifier.weight(1f)
                                )
                            }
                        }
                    }

                    // The Box shares the card's 900.dp cap, so CenterEnd lines the button up with
                    // the card's right edge instead of the window's.
                    Box(modifier = Modifier.widthIn(max = 900.dp).fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                        // Only Success carries isSaving. Loading or any other state yields false,
                        // which leaves the button enabled.
                        val isSaving = (uiState as? FinancialInfoUiState.Success)?.isSaving == true

                        // Old validation errors are cleared before the new request goes to the
                        // view model. FinancialInfo is built from the raw local text with no
                        // trimming. Its arguments are positional here, so they bind by the
                        // constructor's parameter order, while the single-column layout passes the
                        // same values by name.
                        Button(
                            onClick = {
                                viewModel.clearValidationErrors()
                                viewModel.saveFinancialInfo(
                                    FinancialInfo(studentId, accountNo, ifscCode, bankName, bankBranch, accountHolderName, relation)
                                )
                            },
                            enabled = !isSaving,
                            modifier = Modifier.width(200.dp)
                        ) {
                            // Button content lays out in a row, so while saving, the 16.dp spinner
                            // and an 8.dp gap sit to the left of the label.
                            if (isSaving) {
                                CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                                Spacer(Modifier.width(8.dp))
                            }
                            Text(stringResource(Res.string.button_save_financial_info))
                        }
                    }
                }

            } else {
                // --- MOBILE LAYOUT ---
                Column(
                    modifier = Modifier
                        .padding(16.dp)
                        .verticalScroll(rememberScrollState())
                        .fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Only this layout swaps the whole form for a centered spinner while uiState
                    // is Loading. Once loading ends, the fields appear with whatever the uiState
                    // effect has written.
                    if (uiState is FinancialInfoUiState.Loading) {
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator()
                        }
                    } else {
                        // The same fields, error keys and uppercasing as the card layout, stacked
                        // full-width with account number first. Positional value and onValueChange
                        // arguments keep each line compact.
                        OutlinedTextField(accountNo, { accountNo = it }, label = { Text(stringResource(Res.string.label_account_number)) }, modifier = Modifier.fillMaxWidth(), isError = validationErrors.containsKey("accountNumber"), supportingText = validationErrors["accountNumber"]?.let { { Text(it) } })
                        OutlinedTextField(ifscCode, { ifscCode = it.uppercase() }, label = { Text(stringResource(Res.string.label_ifsc_code)) }, modifier = Modifier.fillMaxWidth(), isError = validationErrors.containsKey("ifscCode"), supportingText = validationErrors["ifscCode"]?.let { { Text(it) } })
                        OutlinedTextField(bankName, { bankName = it }, label = { Text(stringResource(Res.string.label_bank_name)) }, modifier = Modifier.fillMaxWidth(), isError = validationErrors.containsKey("bankName"), supportingText = validationErrors["bankName"]?.let { { Text(it) } })
                        OutlinedTextField(bankBranch, { bankBranch = it }, label = { Text(stringResource(Res.string.label_bank_branch)) }, modifier = Modifier.fillMaxWidth())
                        OutlinedTextField(accountHolderName, { accountHolderName = it }, label = { Text(stringResource(Res.string.label_account_holder_name)) }, modifier = Modifier.fillMaxWidth(), isError = validationErrors.containsKey("accountHolderName"), supportingText = validationErrors["accountHolderName"]?.let { { Text(it) } })
                        OutlinedTextField(relation, { relation = it }, label = { Text(stringResource(Res.string.label_relation)) }, modifier = Modifier.fillMaxWidth())

                        // Derived the same way as in the card layout: false for every state but a
                        // saving Success.
                        val isSaving = (uiState as? FinancialInfoUiState.Success)?.isSaving == true

                        // Same clear-then-save sequence as the card layout, but with named
                        // arguments. The model's relaion parameter takes the local relation value.
                        Button(
                            onClick = {
                                viewModel.clearValidationErrors()
                                viewModel.saveFinancialInfo(
                                    FinancialInfo(
                                        studentId = studentId,
                                        accountNo = accountNo,
                                        ifscCode = ifscCode,
                                        bankName = bankName,
                                        bankBranch = bankBranch,
                                        accountHolderName = accountHolderName,
                                        relaion = relation
                                    )
                                )
                            },
                            enabled = !isSaving,
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            // Same spinner-before-label arrangement as the card layout's button,
                            // inside a full-width button.
                            if (isSaving) {
                                CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                                Spacer(Modifier.width(8.dp))
                            }
                            Text(stringResource(Res.string.button_save_financial_info))
                        }
                    }
                }
            }
        }
    }
}
