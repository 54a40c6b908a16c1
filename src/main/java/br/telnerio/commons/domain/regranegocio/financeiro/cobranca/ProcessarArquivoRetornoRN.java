/*
 * Reads bank return files for one checking account, turns each parsed bank occurrence into an
 * OcorrenciaCobranca and links it, where possible, to a receivable FinanceiroDado. lerArquivosWeb
 * loads the account and its bank, builds a UBoleto from the account's first linked carteira, picks
 * the CNAB layout and hands off to processaRetornoUBoleto. That method parses each file, checks
 * that the occurrences belong to the account, builds one ArquivoRetorno per file and runs
 * processarOcorrencia on every occurrence. processarOcorrencia locates the document by e-commerce
 * transaction, document number, nosso número or company ID, according to the account's validation
 * type, then fills the occurrence through atualizaDadosDocumento.
 */
package br.telnerio.commons.domain.regranegocio.financeiro.cobranca;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.uboleto.UBoleto;
import br.telnerio.commons.core.uboleto.arquivo.OcorrenciaRetorno;
import br.telnerio.commons.core.uboleto.boleto.Beneficiario;
import br.telnerio.commons.core.uboleto.enums.LayoutArquivo;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Banco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.IntermediadorMarketplace;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteCarteira;
import br.telnerio.commons.domain.pojo.financeiro.StatusFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ArquivoRetorno;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.OcorrenciaCobranca;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoEmissaoDistribuicaoBoleto;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoValidacaoArquivoRetorno;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.b2c.TransacaoFinanceiraRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.IntermediadorMarketplaceRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.BancoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteCarteiraRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ParametroCobrancaRN;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Stateless business rule with no fields: every method works only on its arguments and on the
 * singletons it fetches, so the order of calls does not matter.
 */
public class ProcessarArquivoRetornoRN extends AbstractRegraNegocioSimplificada {

    /**
     * Factory Method.
     */
    public static ProcessarArquivoRetornoRN getInstance() {
        // Returns a new instance on each call; since nothing is stored, separate instances behave
        // the same.
        return new ProcessarArquivoRetornoRN();
    }

    /**
     * Método principal para processar o arquivo de retorno.
     *
     * @param sessao
     * @param arquivo
     * @param contaCorrenteId
     * @throws UnicoMensagemUsuarioException
     */
    public List<ArquivoRetorno> lerArquivosWeb(Sessao sessao, Map<String, byte[]> arquivo, Long contaCorrenteId) throws UnicoMensagemUsuarioException {
        // A missing account stops processing with a user-facing exception before any file is read.
        ContaCorrente contaCorrente = ContaCorrenteRN.getInstance().buscarPorId(contaCorrenteId);
        if (contaCorrente == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""));
        }

        // The bank is reached through the account's bank id; its code is what UBoleto receives
        // below.
        Banco banco = BancoRN.getInstance().buscarPorId(contaCorrente.getIdbanco());
        if (banco == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""));
        }

        // Stays null when the account has no carteira, which makes the method return an empty list
        // further down.
        UBoleto uBoleto = null;
        // Verifica se conta possui carteira vinculada. Se sim, tenta incluir na UBoleto
        List<ContaCorrenteCarteira> listCarteiras = ContaCorrenteCarteiraRN.getInstance().buscarListaPorContaCorrente(contaCorrente.getId(), true);
        if (!Util.listNullOrEmpty(listCarteiras)) {
            // Only the first carteira in the returned list is used; any further carteiras of the
            // account are ignored here.
            uBoleto = new UBoleto(banco.getCodigo(), listCarteiras.get(0).getCarteira());
        }

        // CNAB240 is the default; the layout becomes CNAB400 only when the account's layout text
        // contains a fixed marker text.
        LayoutArquivo layout = LayoutArquivo.CNAB240;
        if (!Util.stringNullOrEmpty(contaCorrente.getLayoutArquivoRetorno())
                && contaCorrente.getLayoutArquivoRetorno().contains(XorStringDecoderB.decode(""))) {
            layout = LayoutArquivo.CNAB400;
        }

        // The chosen layout and the UBoleto built from bank code and carteira are passed on
        // together with the raw files.
        if (uBoleto != null) {
            return this.processaRetornoUBoleto(sessao, contaCorrente, arquivo, uBoleto, layout);
        }

        // Without a carteira no file is parsed and no error is raised; the caller simply gets no
        // results.
        return Collections.emptyList();
    }

    /**
     *
     * @param documento, FinanceiroDados do documento referente ao arquivo de retorno;
     * @param ocorrencia, Objeto que recebera as alterações na estrutura do arquivo de retorno;
     * @param cobrarTaxaCobranca, Parâmetros de configuração de conta;
     */
    public void atualizaDadosDocumento(FinanceiroDado documento, OcorrenciaCobranca ocorrencia, boolean cobrarTaxaCobranca) {
        // A null document sends the method to the else branch, which only sets a fixed document
        // number on the occurrence.
        if (documento != null) {
            // An action already set on the occurrence wins; the document's action only fills an
            // empty one.
            if (Util.stringNullOrEmpty(ocorrencia.getAcaoProcessamentoRetorno())) {
                ocorrencia.setAcaoProcessamentoRetorno(documento.getAcaoProcessamentoRetorno());
            }
            ocorrencia.setIdFinanceiroDado(documento.getId());
            ocorrencia.setNumeroDocumento(documento.getDocumento());
            // The entity comes from the system cache; a legal person with a filled razão social
            // shows that name, any other case shows the plain name.
            Entidade entidade = CacheSistema.getInstance().getEntidade(documento.getIdEntidade());
            if (entidade != null) {
                ocorrencia.setNomeSacado(TipoPessoa.JURIDICA.equals(entidade.getTipoPessoa())
                        && !Util.stringNullOrEmpty(entidade.getRazaoSocial()) ? entidade.getRazaoSocial() : entidade.getNome());
            }

            // Only an overpayment on an open document is redistributed. Example with the fee
            // counted: paid 110, fee 2, balance 100, interest 3, fine 2, other additions 1 gives
            // 110+2-100-3-2-1 = 6, so other additions become 1+6 = 7. The document value also
            // replaces the bank's value in this case.
            if (ocorrencia.getValorPago().compareTo(documento.getSaldo()) > 0 && documento.getStatus().equals(StatusFinanceiro.ABERTO.getId())) {
                ocorrencia.setValorDocumento(documento.getValor());
                // Calculará o valor dos outros acrescimos baseando-se no valor pago - saldo do documento
                BigDecimal outrosAcrescimos = ocorrencia.getValorPago()
                            .add(cobrarTaxaCobranca ? ocorrencia.getValorTaxaCobranca() : BigDecimal.ZERO)
                            .subtract(documento.getSaldo())
                            .subtract(ocorrencia.getValorJurosPago())
                            .subtract(ocorrencia.getValorMultaPaga())
                            .subtract(ocorrencia.getValorOutrosAcrescimos());
                // A positive remainder is money not explained by interest, fine or existing
                // additions, so it is added to the other additions.
                if (outrosAcrescimos.compareTo(BigDecimal.ZERO) > 0) {
                    ocorrencia.setValorOutrosAcrescimos(ocorrencia.getValorOutrosAcrescimos().add(outrosAcrescimos));
                } else if (outrosAcrescimos.compareTo(BigDecimal.ZERO) < 0) {
                    // Se ainda sobrar valor retém nos outros acrescimos, caso não tenha, retém nos juros
                    if (ocorrencia.getValorOutrosAcrescimos().compareTo(outrosAcrescimos) > 0) {
                        // The remainder is negative here, so adding it reduces the other
                        // additions; because any non-negative amount compares greater than a
                        // negative remainder, the interest branch below is reached only when the
                        // other additions are themselves at or below the remainder.
                        ocorrencia.setValorOutrosAcrescimos(ocorrencia.getValorOutrosAcrescimos().add(outrosAcrescimos));
                    } else if (ocorrencia.getValorJurosPago().compareTo(outrosAcrescimos) > 0) {
                        ocorrencia.setValorJurosPago(ocorrencia.getValorJurosPago().add(outrosAcrescimos));
                    }
                }
            }
        } else {
            // Without a document the occurrence gets a fixed document number text in place of the
            // bank's one.
            ocorrencia.setNumeroDocumento(XorStringDecoderB.decode(""));
        }
    }

    /**
     * Verifica se as ocorrências, identificadas a partir do arquivo de retorno, correspondem a conta corrente
     * previamente selecionada.
     * <p>Considerada verdade, nos casos em que alguma ocorrência não contenha o número da conta.</p>
     * @param sessao
     * @param ocorrencias
     * @param numeroConta
     * @return true caso alguma ocorrência corresponda a conta informada; ou alguma ocorrência não contenha o número da conta;
     * ou a propriedade de exigência da conta estiver inativa.
     */
    private boolean isContaCorrenteCorreta(Sessao sessao, List<OcorrenciaRetorno> ocorrencias, final String numeroConta) {
        // 982: propriedade que exige a conferência da conta corrente no arquivo de retorno
        if (!PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 982)) {
            // With the property off the occurrences are accepted without looking at their account
            // numbers.
            return true;
        }
        boolean todasOK = true;
        // The comparison runs only when every occurrence carries an account number; a single
        // occurrence without one leaves the result true. With an empty list noneMatch is true and
        // anyMatch is false, so no occurrences means false.
        if (ocorrencias.stream().noneMatch(o -> o.getNumeroContaCorrente() == null)) {
            final String contaCorrenteCorreta = Util.tiraZerosDaFrente(numeroConta).trim();
            // Both sides lose leading zeros and surrounding spaces, and a prefix match is enough:
            // account "00123" becomes "123", occurrence "0001234" becomes "1234", which starts
            // with "123" and passes. One matching occurrence is enough for the whole file.
            todasOK = ocorrencias.stream().anyMatch(o -> o.getNumeroContaCorrente() != null
                                    && Util.tiraZerosDaFrente(o.getNumeroContaCorrente()).trim().startsWith(contaCorrenteCorreta));
        }
        return todasOK;
    }

    /**
     * Processa arquivo de retorno utilizando o <strong>UBoleto</strong>.
     *
     * @param sessao
     * @param contaCorrente Conta corrente que recebeu o arquivo de retorno;
     * @param arquivos Mapa contendo lista de arquivos para processamento;
     *                Chave será o nome do arquivo e o valor o array de bytes do conteúdo;
     * @param uboleto Instancia do boleto utilizada para realizar o processamento;
     * @param layoutArquivo Layout do arquivo de retorno;
     * @throws UnicoMensagemUsuarioException
     */
    public List<ArquivoRetorno> processaRetornoUBoleto(Sessao sessao, ContaCorrente contaCorrente, Map<String, byte[]> arquivos,
                                    UBoleto uboleto, LayoutArquivo layoutArquivo) throws UnicoMensagemUsuarioException {
        // Sized to the number of files, since at most one ArquivoRetorno is built per file.
        List<ArquivoRetorno> arquivosRetorno = new ArrayList<>(arquivos.size());
        // The beneficiary is resolved once and reused for parsing every file and for the name and
        // city stored on each result.
        Beneficiario beneficiario = CobrancaEscrituralRN.getInstance().getBeneficiario(sessao, contaCorrente);

        for (Map.Entry<String, byte[]> arquivo : arquivos.entrySet()) {
            // Each file's bytes are parsed independently with the same layout and beneficiary.
            List<OcorrenciaRetorno> ocorrencias =
                    uboleto.processaRetorno(layoutArquivo, beneficiario, new ByteArrayInputStream(arquivo.getValue()));

            // A mismatch throws at once, so results already built for earlier files are discarded
            // and none are returned.
            if (this.isContaCorrenteCorreta(sessao, ocorrencias, contaCorrente.getNumeroConta())) {
                ArquivoRetorno arquivoRetorno = new ArquivoRetorno();
                // One timestamp feeds both the reading date and the formatted reading time, so the
                // two fields always agree.
                LocalDateTime hoje = DataHoraFactory.getDataHora();
                arquivoRetorno.setDataLeitura(hoje.toLocalDate());
                arquivoRetorno.setHoraLeitura(Util.formataDataHora(hoje, XorStringDecoderB.decode("")));
                arquivoRetorno.setNomeArquivo(arquivo.getKey());
                arquivoRetorno.setIdUsuario(sessao.getUsuario().getId());
                arquivoRetorno.setIdContaCorrente(contaCorrente.getId());
                arquivoRetorno.setDescricaoContaCorrente(contaCorrente.getDescricao());
                // Stores the account's raw layout text, not the LayoutArquivo value that was used
                // to parse.
                arquivoRetorno.setLayout(contaCorrente.getLayoutArquivoRetorno());
                // The full file content is kept with the result alongside the parsed occurrences.
                arquivoRetorno.setArquivo(arquivo.getValue());
                arquivoRetorno.setNomeBeneficiario(beneficiario.getNome());
                arquivoRetorno.setCidadeBeneficiario(beneficiario.getCidade());

                // Field-by-field copy from the parser's occurrence; the beneficiary code goes to
                // codigoCedente and the payer name to nomeSacado.
                for (OcorrenciaRetorno ocorrenciaRetorno : ocorrencias) {
                    OcorrenciaCobranca ocorrenciaCobranca = new OcorrenciaCobranca();
                    ocorrenciaCobranca.setAgencia(ocorrenciaRetorno.getAgencia());
                    ocorrenciaCobranca.setBanco(ocorrenciaRetorno.getBanco());
                    ocorrenciaCobranca.setCarteira(ocorrenciaRetorno.getCarteira());
                    ocorrenciaCobranca.setCodigoCedente(ocorrenciaRetorno.getCodigoBeneficiario());
                    ocorrenciaCobranca.setCodigoOcorrencia(ocorrenciaRetorno.getCodigoOcorrencia());
                    ocorrenciaCobranca.setDataCredito(ocorrenciaRetorno.getDataCredito());
                    ocorrenciaCobranca.setDataOcorrencia(ocorrenciaRetorno.getDataOcorrencia());
                    ocorrenciaCobranca.setDataVencimento(ocorrenciaRetorno.getDataVencimento());
                    ocorrenciaCobranca.setMotivosOcorrencia(ocorrenciaRetorno.getMotivosOcorrencia());
                    ocorrenciaCobranca.setUrlQrCode(ocorrenciaRetorno.getUrlQrCode());
                    ocorrenciaCobranca.setUrlQrCodeCompleta(ocorrenciaRetorno.isUrlQrCodeCompleta());
                    ocorrenciaCobranca.setNomeSacado(ocorrenciaRetorno.getNomePagador());
                    ocorrenciaCobranca.setNossoNumero(ocorrenciaRetorno.getNossoNumero());
                    ocorrenciaCobranca.setNumeroContaCorrente(ocorrenciaRetorno.getNumeroContaCorrente());
                    ocorrenciaCobranca.setNumeroDocumento(ocorrenciaRetorno.getNumeroDocumento());
                    ocorrenciaCobranca.setPagamento(ocorrenciaRetorno.isPagamento());
                    ocorrenciaCobranca.setValorAbatimento(ocorrenciaRetorno.getValorAbatimento());
                    ocorrenciaCobranca.setValorDesconto(ocorrenciaRetorno.getValorDesconto());
                    ocorrenciaCobranca.setValorDocumento(ocorrenciaRetorno.getValorDocumento());
                    ocorrenciaCobranca.setValorIOF(ocorrenciaRetorno.getValorIOF());
                    ocorrenciaCobranca.setValorJurosPago(ocorrenciaRetorno.getValorJurosPago());
                    ocorrenciaCobranca.setValorMultaPaga(ocorrenciaRetorno.getValorMultaPaga());
                    ocorrenciaCobranca.setValorOutrasDespesas(ocorrenciaRetorno.getValorOutrasDespesas());
                    ocorrenciaCobranca.setValorOutrosAcrescimos(ocorrenciaRetorno.getValorOutrosAcrescimos());
                    ocorrenciaCobranca.setValorPago(ocorrenciaRetorno.getValorPago());
                    ocorrenciaCobranca.setValorTaxaCobranca(ocorrenciaRetorno.getValorTaxaCobranca());
                    // identificacaoEmpresa is not copied into OcorrenciaCobranca, so it is passed
                    // here directly; this call may overwrite the document number, payer name and
                    // amounts just copied.
                    processarOcorrencia(sessao, ocorrenciaCobranca, contaCorrente, ocorrenciaRetorno.getIdentificacaoEmpresa());
                    arquivoRetorno.addOcorrenciaCobranca(ocorrenciaCobranca);
                }
                arquivosRetorno.add(arquivoRetorno);

            } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
        }
        // Sorting by file name makes the result order independent of the map's iteration order.
        arquivosRetorno.sort(Comparator.comparing(ArquivoRetorno::getNomeArquivo));
        return arquivosRetorno;
    }

    /**
     * Processa ocorrências bancárias vindas do arquivo de retorno.
     *
     * @param sessao
     * @param ocorrencias Lista de Ocorrencias;
     * @param contaCorrente Conta corrente do documento recebido através da ocorrêcia;
     */
    public void processarOcorrencias(Sessao sessao, List<OcorrenciaCobranca> ocorrencias, ContaCorrente contaCorrente) {
        // A null or empty list does nothing. No identificacaoEmpresa is available here, so the
        // lookup by document ID inside processarOcorrencia is skipped.
        if (!Util.listNullOrEmpty(ocorrencias)) {
            for (OcorrenciaCobranca ocorrencia : ocorrencias) {
                this.processarOcorrencia(sessao, ocorrencia, contaCorrente, null);
            }
        }
    }

    /**
     * Processa ocorrência bancária vinda do arquivo de retorno.
     *
     * @param sessao
     * @param ocorrencia objeto de Ocorrencia extraido do arquivo;
     * @param contaCorrente Conta corrente do documento recebido através da ocorrêcia;
     * @param identificacaoEmpresa ID do documento no sistema, informado no arquivo de retorno.
     */
    public void processarOcorrencia(Sessao sessao, OcorrenciaCobranca ocorrencia, ContaCorrente contaCorrente, String identificacaoEmpresa) {
        // Becomes true when a search returns more than one candidate; the candidates are then
        // attached to the occurrence and the document-number paths skip updating it.
        boolean mostrarMsg = false;

        FinanceiroDado financeiroDado = null;
        // A blank nosso número becomes 0; otherwise it is trimmed and parsed, so "000123" becomes
        // 123 and its string form "123" drops the zeros.
        Long nossoNumero = Util.stringNullOrEmpty(ocorrencia.getNossoNumero()) ? 0L : Util.string2long(ocorrencia.getNossoNumero().trim());
        // This account parameter decides whether the collection fee enters the overpayment
        // calculation in atualizaDadosDocumento.
        boolean calcularOutrosAcrescimos = ParametroCobrancaRN.getInstance().isParametroTrue(contaCorrente.getId(), XorStringDecoderB.decode(""));

        TransacaoFinanceira transacao;
        // A transaction whose identifier equals the numeric nosso número marks an e-commerce
        // payment and takes a separate path from the document searches below.
        if ((transacao = TransacaoFinanceiraRN.getInstance().buscarPorIdentificador(nossoNumero.toString())) != null) {
            String acao = XorStringDecoderB.decode("");

            // When the transaction has a marketplace intermediary with an integration partner, the
            // partner's description replaces the default action text.
            if (!Util.longNullOuZeroOuNegativo(transacao.getIdIntermediadorMarketplace())) {
                IntermediadorMarketplace im = IntermediadorMarketplaceRN.getInstance().buscarPorId(transacao.getIdIntermediadorMarketplace());
                if (im != null && im.getParceiroIntegracao() != null) {
                    acao = im.getParceiroIntegracao().getDescricao();
                }
            }
            // For transactions the document number field carries the action text instead of the
            // bank's document number.
            ocorrencia.setNumeroDocumento(acao);
            // Whether or not a document is found, the other search paths below never run for a
            // transaction, because they sit in the else branch.
            financeiroDado = FinanceiroDadoRN.getInstance().buscarPorNossoNumero(contaCorrente, nossoNumero.toString());
            if (financeiroDado != null) {
                ocorrencia.setIdFinanceiroDado(financeiroDado.getId());
                // devemos parar por aqui pois é uma transacao geracao do ecommerce.
                return;
            }
        } else {

            List<FinanceiroDado> financeiroDadoList = null;
            TipoValidacaoArquivoRetorno validacao = contaCorrente.getTipoValidacaoArquivoRetorno();

            // Without a usable nosso número a nosso-número-only check cannot succeed, so the
            // search falls back to document numbers.
            if (Util.longNullOuZero(nossoNumero) && validacao.equals(TipoValidacaoArquivoRetorno.APENAS_NOSSO_NUMEROS)) {
                validacao = TipoValidacaoArquivoRetorno.APENAS_NUMEROS_DO_DOCUMENTO;
            }

            // && binds tighter than ||, so the combined validation type enters this search even
            // with an empty document number, while the document-only type needs a filled one.
            if (!Util.stringNullOrEmpty(ocorrencia.getNumeroDocumento()) && TipoValidacaoArquivoRetorno.APENAS_NUMEROS_DO_DOCUMENTO
                    .equals(validacao) || TipoValidacaoArquivoRetorno.NUMERO_DOC_E_NOSSO_NUMERO.equals(validacao)) {

                financeiroDadoList = buscaDocumentoPorNumero(sessao.getFilial().getId(), ocorrencia.getNumeroDocumento(),
                        ocorrencia.getDataVencimento(), contaCorrente.getGeracaoNossoNumero());

                // A single hit is adopted. When the bank generates nosso números and the document
                // has none, the bank's value is copied to the document; otherwise an empty value
                // on the occurrence is filled from the document.
                if (financeiroDadoList.size() == 1) {
                    financeiroDado = financeiroDadoList.get(0);
                    if (Util.stringNullOrEmpty(financeiroDado.getNossoNumero())
                            && TipoEmissaoDistribuicaoBoleto.BANCO.equals(contaCorrente.getGeracaoNossoNumero())) {
                        financeiroDado.setNossoNumero(ocorrencia.getNossoNumero());
                    } else if (Util.stringNullOrEmpty(ocorrencia.getNossoNumero()) && !Util.stringNullOrEmpty(financeiroDado.getNossoNumero())) {
                        ocorrencia.setNossoNumero(financeiroDado.getNossoNumero());
                    }
                } else if (financeiroDadoList.size() > 1) {
                    // Narrows several hits to those whose stored nosso número, trimmed and parsed,
                    // equals the occurrence's numeric one.
                    List<FinanceiroDado> financeiosFiltrados = financeiroDadoList.stream()
                            .filter(f -> nossoNumero.compareTo(Util.string2long(f.getNossoNumero().trim())) == 0)
                            .collect(Collectors.toList());

                    // The narrowed hit is accepted only under the combined validation type and
                    // only when it is unique; every other case is treated as ambiguous.
                    if (TipoValidacaoArquivoRetorno.NUMERO_DOC_E_NOSSO_NUMERO.equals(validacao)
                            && !Util.listNullOrEmpty(financeiosFiltrados) && financeiosFiltrados.size() == 1) {
                        financeiroDado = financeiosFiltrados.get(0);
                    } else {
                        mostrarMsg = true;
                        // Each candidate receives its entity's code and name so the list can be
                        // shown to the user for a choice.
                        financeiroDadoList.forEach(f -> {
                            Map<String, String> mapa = EntidadeRN.getInstance().buscarValoresPorID(f.getIdEntidade(),
                                    "", XorStringDecoderB.decode(""));
                            if (!Util.mapNullOrEmpty(mapa)) {
                                f.setCodigoEntidade(mapa.get(""));
                                f.setNomeEntidade(mapa.get(XorStringDecoderB.decode("")));
                            } else {
                                // Without entity data the fields are set to empty strings rather
                                // than left unset.
                                f.setCodigoEntidade("");
                                f.setNomeEntidade("");
                            }
                        });
                        // Attaching the candidates and setting mostrarMsg keeps this occurrence
                        // from being linked to any one of them automatically.
                        ocorrencia.setDocumentosEncontrados(financeiroDadoList);
                    }
                }

            }

            // With the operator precedence, a filled temporary token alone makes this true;
            // otherwise it needs a blank nosso número, no document yet and a filled API key.
            if (Util.stringNullOrEmpty(ocorrencia.getNossoNumero()) && financeiroDado == null
                            && !Util.stringNullOrEmpty(contaCorrente.getChaveAPI()) || !Util.stringNullOrEmpty(contaCorrente.getTokenTemporario())) {

                //Processamento para clientes que não possuem o NossoNumero, mas possuem automacao.
                financeiroDadoList = buscaDocumentoPorNumero(sessao.getFilial().getId(), ocorrencia.getNumeroDocumento(),
                        ocorrencia.getDataVencimento(), contaCorrente.getGeracaoNossoNumero());

                // A single hit replaces whatever document was found before; zero hits leave it
                // unchanged.
                if (financeiroDadoList.size() == 1) {
                    financeiroDado = financeiroDadoList.get(0);
                } else {
                    if (financeiroDadoList.size() > 1) {
                        mostrarMsg = true;
                        ocorrencia.setDocumentosEncontrados(financeiroDadoList);
                    }
                }
            }

            // Under document-only validation the update runs unless the result was ambiguous; a
            // null document still reaches the method's else branch.
            if (!mostrarMsg && TipoValidacaoArquivoRetorno.APENAS_NUMEROS_DO_DOCUMENTO
                    .equals(validacao)) {
                atualizaDadosDocumento(financeiroDado, ocorrencia, calcularOutrosAcrescimos);
            }

            // Under the combined type this needs an unambiguous result; under nosso-número-only it
            // runs even after the search above marked the occurrence as ambiguous.
            if ((TipoValidacaoArquivoRetorno.NUMERO_DOC_E_NOSSO_NUMERO.equals(validacao) && !mostrarMsg)
                    || TipoValidacaoArquivoRetorno.APENAS_NOSSO_NUMEROS.equals(validacao)) {
                if (financeiroDado == null && !Util.stringNullOrEmpty(ocorrencia.getNossoNumero())) {
                    // First tries the nosso número as written on the occurrence, then its numeric
                    // form without leading zeros, so documents stored in either form are found.
                    financeiroDado = FinanceiroDadoRN.getInstance().buscarPorNossoNumero(contaCorrente,
                            ocorrencia.getNossoNumero());
                    if (financeiroDado == null) {
                        financeiroDado = FinanceiroDadoRN.getInstance().buscarPorNossoNumero(contaCorrente, nossoNumero.toString());
                    }

                } //Busca pelo ID do documento informado no retorno, quando não encontrado pelo nosso numero.
                if (financeiroDado == null && !Util.stringNullOrEmpty(identificacaoEmpresa)) {
                    // Last fallback: the company identification in the return file is parsed as a
                    // document ID.
                    financeiroDado = FinanceiroDadoRN.getInstance().buscarPorId(Util.string2long(identificacaoEmpresa));

                    // A document found by ID is dropped unless it is a receivable, so payables are
                    // never linked to a bank occurrence.
                    if (financeiroDado != null && !financeiroDado.getTipo().equals(TipoFinanceiro.RECEBER.getId())) {
                        financeiroDado = null;
                    }
                }
                // Runs even when no document was found, which then sets only the fixed document
                // number text.
                atualizaDadosDocumento(financeiroDado, ocorrencia, calcularOutrosAcrescimos);
            }
        }
    }

    /**
     * Busca documentos a receber pelo número, tentando variações da busca quando nada é encontrado.
     *
     * @param empresaId
     * @param numeroDocumento
     * @param dataVencimento
     * @param geracao
     * @return documentos encontrados
     */
    public List<FinanceiroDado> buscaDocumentoPorNumero(Long empresaId, String numeroDocumento, LocalDate dataVencimento, TipoEmissaoDistribuicaoBoleto geracao) {
        // An empty document number returns this empty list without querying.
        List<FinanceiroDado> listaEncontrados = new ArrayList<>();

        if (!numeroDocumento.isEmpty()) {
            // Each later query runs only when every earlier one returned nothing: exact number
            // first, then the variants below.
            listaEncontrados = FinanceiroDadoRN.getInstance().
                    buscarPorNumeroDocumento(empresaId, numeroDocumento, TipoFinanceiro.RECEBER);

            if (Util.listNullOrEmpty(listaEncontrados)) {
                // The query without slashes also needs a due date later than the system's default
                // date.
                if (dataVencimento != null && dataVencimento.compareTo(Util.getDataPadrao()) > 0) {
                    listaEncontrados = FinanceiroDadoRN.getInstance().
                            buscarPorDocumentoSemBarra(empresaId, numeroDocumento, TipoFinanceiro.RECEBER, dataVencimento);
                }
            }

            // The case-insensitive pattern variant is tried only when the bank generates the nosso
            // número.
            if (Util.listNullOrEmpty(listaEncontrados) && TipoEmissaoDistribuicaoBoleto.BANCO.equals(geracao)) {
                listaEncontrados = FinanceiroDadoRN.getInstance().
                        buscarPorDocumentoSemBarraComIlike(empresaId, numeroDocumento, TipoFinanceiro.RECEBER, dataVencimento);
            }

            // Numbers longer than ten characters get a final starts-with search, so a 12-character
            // number can still match a longer stored document number beginning with it.
            if (Util.listNullOrEmpty(listaEncontrados) && numeroDocumento.length() > 10) {
                listaEncontrados = FinanceiroDadoRN.getInstance().
                        buscarPorNumeroDocumento(empresaId, numeroDocumento, TipoFinanceiro.RECEBER, Operador.COMECE_COM);
            }
        }
        return listaEncontrados;
    }
}
