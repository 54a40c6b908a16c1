/*
 * Business rules for a branch's special tax regime: saving it with its NCM and CFOP child lists,
 * validating it before saving, and producing an ICMS credit-reversal note with a report. The
 * reversal flow loads the regime with its lists, requires it to be active, licensed and without an
 * existing reversal note for the branch and date, then runs a SPED fiscal generation over the
 * whole month of the date. Each entry item of that generation is classified by
 * processarRegimeEspecial; qualifying items have their ICMS summed, a non-zero sum produces a
 * note, and every item, qualifying or not, goes into the report. The REGIME_ESPECIAL licence is
 * checked against the branch CNPJ in validation, in the SPED lookup and in the reversal flow.
 */
package br.telnerio.commons.domain.regranegocio.fiscal;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.dao.fiscal.RegimeEspecialDAO;
import br.telnerio.commons.domain.pojo.AjusteDocumentoFiscal;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.fiscal.TipoEmissaoRegimeEspecial;
import br.telnerio.commons.domain.pojo.fiscal.RegimeEspecial;
import br.telnerio.commons.domain.pojo.fiscal.RegimeEspecialNcm;
import br.telnerio.commons.domain.pojo.fiscal.RegimeEspecialRetornoEstornoCredito;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.AjusteDocumentoFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.sped.fiscal.DocumentoRegimeEspecial;
import br.telnerio.commons.sped.fiscal.FinalidadeArquivo;
import br.telnerio.commons.sped.fiscal.GeradorSpedFiscal;
import br.telnerio.commons.sped.fiscal.GeradorSpedFiscalModel;
import br.telnerio.commons.sped.fiscal.TipoGeracaoInventario;
import br.telnerio.commons.sped.fiscal.TipoOperacao;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0200;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC100;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC170;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class RegimeEspecialRN extends AbstractRegraNegocio<RegimeEspecial, RegimeEspecialDAO> {

    /**
     * Builds its own DAO; the second constructor takes one supplied by the caller.
     */
    public RegimeEspecialRN() {
        super(new RegimeEspecialDAO());
    }

    public RegimeEspecialRN(RegimeEspecialDAO dao) {
        super(dao);
    }

    /**
     * Shared instance from the rule pool; the methods below also reach this class through it.
     */
    public static RegimeEspecialRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RegimeEspecialRN.class);
    }

    @Override
    public GridControler<RegimeEspecialRN> getGrid(Sessao sessao) {
        // Grid layout: a first column of width 0 with its flag off, then three columns of widths
        // 50, 10 and 10 with the flag on.
        List<ColunaSQL> colunas = new ArrayList<>();

        colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true));

        return new GridControler<>(sessao, this, colunas);
    }

    @Override
    public Long gravar(int tipoGravacao, RegimeEspecial pojo, Sessao sessao) throws UnicoMensagemUsuarioException {
        
        // Starts as the pojo's own id; only types 0 and 7 replace it with the value super.gravar
        // returns.
        Long retorno = pojo.getId();
        
        // Type 2 removes the NCM and CFOP children before the parent and returns at once, so the
        // lists are not written again. Any type other than 0, 1, 2 or 7 skips super.gravar
        // entirely but still reaches the list writes below, using the pojo's id.
        if(tipoGravacao == 2) {
            RegimeEspecialNcmRN.getInstance().excluirPorIdRegime(sessao, pojo.getId());
            RegimeEspecialCfopRN.getInstance().excluirPorIdRegime(sessao, pojo.getId());
            super.gravar(tipoGravacao, pojo, sessao);
            return retorno;
            
        } else if(tipoGravacao == 0 || tipoGravacao == 7) {
            retorno = super.gravar(tipoGravacao, pojo, sessao);
        } else if(tipoGravacao == 1) {
            super.gravar(tipoGravacao, pojo, sessao);
        }
        
        // The child lists are written after the parent so that, for types 0 and 7, they are keyed
        // by the id super.gravar just returned.
        RegimeEspecialNcmRN.getInstance().gravarLista(sessao, retorno, pojo.getNcms());
        RegimeEspecialCfopRN.getInstance().gravarLista(sessao, retorno, pojo.getCfops());
        
        return retorno;
    }
    
    @Override
    public void validarObjeto(int tipoGravacao, RegimeEspecial pojo, Sessao sessao) throws UnicoMensagemUsuarioException {
        
        // All field checks are skipped for type 2; only the licence check at the end applies to
        // it.
        if(tipoGravacao != 2) {
            
            // Only an active regime is checked for a branch conflict; the DAO receives this
            // regime's id together with the branch id.
            if(!pojo.isInativo()) {
                if((getDao().filialJaPossuiRegimeEspecial(pojo.getId(), pojo.getIdFilial()))) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), 
                                                            XorStringDecoderB.decryptWithFixedKey(""));
                }
            }

            // The output adjustment must exist; a null result fails the check below just like a
            // code that does not match.
            AjusteDocumentoFiscal ajuste = AjusteDocumentoFiscalRN.getInstance().buscarPorId(pojo.getIdAjusteLancFiscalSaida());

            // Pattern.quote makes the apuração type id match literally, so regex characters in it
            // are not interpreted; the text around it is fixed.
            Pattern patternSaida = Pattern.compile(XorStringDecoderB.decryptWithFixedKey("") + Pattern.quote(pojo.getTipoApuracao1900().getId())
                    + XorStringDecoderB.decryptWithFixedKey(""));

            if (ajuste == null || !patternSaida.matcher(ajuste.getCodigo()).matches()) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey(""));
            }

            Filial filial = FilialRN.getInstance().buscarPorId(pojo.getIdFilial());
            
            // Unlike the id above, the branch state is placed into the pattern without quoting.
            Pattern patternEntrada = Pattern.compile(XorStringDecoderB.decryptWithFixedKey("") + filial.getEstado() + XorStringDecoderB.decryptWithFixedKey(""));

            // An empty or null 1921 code is rejected before matching is attempted.
            if (Util.stringNullOrEmpty(pojo.getCodigoAjusteLancFiscal1921()) || !patternEntrada.matcher(pojo.getCodigoAjusteLancFiscal1921()).matches()) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey(""));
            }

        }
        
        // Runs for every type, including 2, and looks the branch up again to read its CNPJ.
        if(!LicencaManager.getInstance().contemLicencaPorCNPJ(ProdutoLicenca.REGIME_ESPECIAL, 
                                                              FilialRN.getInstance().buscarPorId(pojo.getIdFilial()).getCnpj())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                                                    XorStringDecoderB.decryptWithFixedKey(""));
        }
        
    }

    /**
     * Loads the regime by id and attaches its CFOP and NCM lists, both read with the same id.
     */
    public RegimeEspecial buscarRegimeEspecialComListas(Long id) {
        RegimeEspecial regimeEspecial = getInstance().buscarPorId(id);
        regimeEspecial.setCfops(RegimeEspecialCfopRN.getInstance().buscarPorIdRegime(id));
        regimeEspecial.setNcms(RegimeEspecialNcmRN.getInstance().buscarPorIdRegime(id));
        return regimeEspecial;
    }

    /**
     * Returns null when the branch CNPJ lacks the licence or the DAO finds no regime for the
     * branch and date; the child lists are attached only when a regime was found.
     */
    public RegimeEspecial buscarRegimeEspecialSped(Long idFilial, LocalDate data) {
        Filial filial = FilialRN.getInstance().buscarPorId(idFilial);
        RegimeEspecial regimeEspecial = null;
        
        if(LicencaManager.getInstance().contemLicencaPorCNPJ(ProdutoLicenca.REGIME_ESPECIAL, filial.getCnpj())) {
            regimeEspecial = getDao().buscarRegimeEspecialSped(idFilial, data);
            if (regimeEspecial != null) {
                regimeEspecial.setCfops(RegimeEspecialCfopRN.getInstance().buscarPorIdRegime(regimeEspecial.getId()));
                regimeEspecial.setNcms(RegimeEspecialNcmRN.getInstance().buscarPorIdRegime(regimeEspecial.getId()));
            }
        }
        return regimeEspecial;
    }

    public RegimeEspecialRetornoEstornoCredito gerarNotaEstornoCredito(Sessao sessao, SaidaRelatorio saida, Long idRegimeEspecial, LocalDate data)
            throws UnicoMensagemUsuarioException {

        // The regime comes with its CFOP and NCM lists, which processarRegimeEspecial needs for
        // its filters.
        RegimeEspecial regimeEspecial = buscarRegimeEspecialComListas(idRegimeEspecial);

        if (regimeEspecial.isInativo()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), 
                                                    XorStringDecoderB.decryptWithFixedKey(""));
        }

        Filial filial = FilialRN.getInstance().buscarPorId(regimeEspecial.getIdFilial());		
        // Licence is validated a second time, here through the branch list form of the check.
        LicencaManager.getInstance().validarLicencaPorFilial(ProdutoLicenca.REGIME_ESPECIAL, Collections.singletonList(filial));

        String nota;
        // The lookup result is assigned inside the condition; any non-empty value means a reversal
        // note already exists for the branch and date, and that value is placed inside the error
        // message.
        if (!Util.stringNullOrEmpty(nota = NotaFiscalRN.getInstance().buscarNotaFiscalEstornoCreditoRegimeEspecial(
                regimeEspecial.getIdFilial(), data, TipoEmissaoRegimeEspecial.ESTORNO_CREDITO))) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("") + nota + XorStringDecoderB.decryptWithFixedKey(""));
        }

        GeradorSpedFiscalModel model = new GeradorSpedFiscalModel();
        model.setFilial(filial);
        // The period is the full calendar month of the given date: a date on day 15 of a 30-day
        // month yields day 1 to day 30 of that month.
        model.setDataInicial(data.with(TemporalAdjusters.firstDayOfMonth()));
        model.setDataFinal(data.with(TemporalAdjusters.lastDayOfMonth()));
        model.setNotaCreditoRegimeEspecial(true);
        model.setFinalidadeArquivo(FinalidadeArquivo.ORIGINAL);
        model.setTipoGeracaoInventario(TipoGeracaoInventario.CADASTRO);
        model.setSessao(sessao);

        // After gerar the model holds the C100 documents and the product records that the stream
        // below reads.
        GeradorSpedFiscal sped = new GeradorSpedFiscal(1);
        sped.setModel(model);
        sped.gerar();

        // Only documents valid as entries for the regime are kept; each of their regime items
        // becomes one classified document, paired with its product record from the model.
        List<DocumentoRegimeEspecial> documentos =
                model.getRegistrosC100()
                        .values()
                        .stream()
                        .filter(c100 -> c100.isValidoRegimeEspecial(TipoOperacao.ENTRADA))
                        .flatMap(c100 -> c100.getItensRegimeEspecial().stream().map(
                                c170 -> processarRegimeEspecial(regimeEspecial, c100, c170, model.getProdutoRegimeEspecial(c170.getIdProduto()))))
                        .collect(Collectors.toList());

        // Non-qualifying items are excluded from the sum but still stay in the list for the
        // report.
        BigDecimal valorIcms =
                documentos.stream()
                        .filter(DocumentoRegimeEspecial::isRegimeEspecial)
                        .map(DocumentoRegimeEspecial::getIcms)
                        .reduce(BigDecimal.ZERO, BigDecimal::add);

        NotaFiscal notaFiscal = null;

        // When the sum is null or zero no note is saved, notaFiscal stays null, and the report is
        // still produced.
        if (!Util.bigDecimalNullOrZero(valorIcms)) {
            notaFiscal = NotaFiscalRN.getInstance().gravarNotaFiscalEstornoCreditoRegimeEspecial(sessao, filial, regimeEspecial, valorIcms, data);
        }

        Remessa remessa = gerarRelatorioDocumentosRegimeEspecial(saida, documentos, data);

        // The last flag is true only when the session's branch is the regime's branch.
        return new RegimeEspecialRetornoEstornoCredito(remessa, notaFiscal, sessao.getIdFilial().equals(filial.getId()));
    }

    /**
     * Applies the regime's filters in order, each only while the item is still valid: document
     * model, consumer type (output documents only), IPPT, CFOP, then NCM. An empty or null list on
     * the regime means no restriction from that filter. The result always carries the item, marked
     * as qualifying or not.
     */
    public DocumentoRegimeEspecial processarRegimeEspecial(RegimeEspecial regimeEspecial,
                                                           RegistroC100 c100,
                                                           RegistroC170 c170,
                                                           Registro0200 produto) {
        // Any model qualifies when the regime lists none; otherwise the document's model id must
        // be in the list.
        boolean regimeEspecialValido = Util.listNullOrEmpty(regimeEspecial.getModelosDocumentosListObject()) ||
                regimeEspecial.getModelosDocumentosListObject().contains(c100.getModelo().getId());

        // The consumer rule applies only to output documents and only when the regime sets a value
        // for it.
        if (regimeEspecialValido && c100.isSaida() && regimeEspecial.getConsumidorFinal() != null) {
            if (!isConsumidorValido(c100, regimeEspecial.getConsumidorFinal())) {
                regimeEspecialValido = false;
            }
        }

        if (regimeEspecialValido &&
                !Util.listNullOrEmpty(regimeEspecial.getIpptsListObject())) {
            // A product without an IPPT fails whenever the regime lists IPPTs.
            if (produto.getIppt() == null || !regimeEspecial.getIpptsListObject().contains(produto.getIppt().getId())) {
                regimeEspecialValido = false;
            }
        }

        if (regimeEspecialValido &&
                !Util.listNullOrEmpty(regimeEspecial.getCfops())) {
            // Matching is by prefix: a regime CFOP of "1" accepts an item CFOP "1102". An item
            // with no CFOP fails.
            if (c170.getCodigoCfop() == null || regimeEspecial.getCfops().stream().noneMatch(cfop -> c170.getCodigoCfop().startsWith(cfop.getCfop()))) {
                regimeEspecialValido = false;
            }
        }

        if (regimeEspecialValido &&
                !Util.listNullOrEmpty(regimeEspecial.getNcms())) {
            // The NCM must start with a regime NCM and that same entry must also pass the Ex rule;
            // a product without an NCM fails.
            if (Util.stringNullOrEmpty(produto.getCodigoNCM()) ||
                    regimeEspecial.getNcms().stream().noneMatch(ncm -> produto.getCodigoNCM().startsWith(ncm.getNcm()) && isNcmExValido(produto, ncm))) {
                regimeEspecialValido = false;
            }
        }
        return new DocumentoRegimeEspecial(c100, c170, produto, regimeEspecialValido);
    }

    /**
     * With SIM, the document passes if it is flagged as final consumer, the person type is
     * physical, or the model is the consumer electronic invoice. With any other value it passes
     * only for a juridical person not flagged as final consumer.
     */
    private boolean isConsumidorValido(RegistroC100 c100, EnumSimNao consumidorFinal) {
        if (EnumSimNao.SIM.equals(consumidorFinal)) {
            if (c100.isConsumidorFinal() || TipoPessoa.FISICA.getId().equals(c100.getTipoPessoa()) || ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.equals(c100.getModelo())) {
                return true;
            }
        } else {
            if (TipoPessoa.JURIDICA.getId().equals(c100.getTipoPessoa()) && !c100.isConsumidorFinal()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A product with an Ex code needs the exact same Ex on the regime entry; a product without one
     * needs an entry without one, so an entry with an Ex never matches a product lacking it, nor
     * the other way around.
     */
    private boolean isNcmExValido(Registro0200 produto, RegimeEspecialNcm ncm) {
        return (!Util.stringNullOrEmpty(produto.getCodigoExcecao()) && produto.getCodigoExcecao().equals(ncm.getNcmEx())) ||
               (Util.stringNullOrEmpty(produto.getCodigoExcecao()) && Util.stringNullOrEmpty(ncm.getNcmEx()));
    }

    /**
     * Wraps the section output in a full report with one parameter, the formatted date, and always
     * uses decimal values.
     */
    private Remessa gerarRelatorioDocumentosRegimeEspecial(SaidaRelatorio saidaRelatorio, List<DocumentoRegimeEspecial> documentos,
                                                           LocalDate data)
            throws UnicoMensagemUsuarioException {
        UViewer uViewer = new UViewer(saidaRelatorio, XorStringDecoderB.decryptWithFixedKey(""), new int[]{});
        uViewer.inicioRelatorio();
        uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), Util.formataDataHora(data, XorStringDecoderB.decryptWithFixedKey("")));
        gerarRelatorioDocumentosRegimeEspecial(documentos, uViewer, false);
        uViewer.fimRelatorio();
        return uViewer.getRemessa();
    }

    public void gerarRelatorioDocumentosRegimeEspecial(List<DocumentoRegimeEspecial> documentos,
			UViewer uViewer, boolean semDecimais) {
    	
		// partitioningBy always yields both keys, so both sections are written, the qualifying one
		// first, even when one of them has no documents.
		Map<Boolean, List<DocumentoRegimeEspecial>> map =
				documentos.stream().collect(Collectors.partitioningBy(DocumentoRegimeEspecial::isRegimeEspecial));

		gerarRelatorioDocumentosRegimeEspecial(uViewer, Boolean.TRUE, map.get(Boolean.TRUE), semDecimais);
		gerarRelatorioDocumentosRegimeEspecial(uViewer, Boolean.FALSE, map.get(Boolean.FALSE), semDecimais);
	}

    /**
     * Writes one section: a heading whose text depends on whether the documents qualify and on
     * semDecimais, eight column titles, rows grouped by CFOP, and a footer with totals.
     */
    private void gerarRelatorioDocumentosRegimeEspecial(UViewer uViewer, Boolean deveAcumular, List<DocumentoRegimeEspecial> documentos, boolean semDecimais) {
        uViewer.saltaLinha();
        uViewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey("") +
                (deveAcumular ? "" : XorStringDecoderB.decryptWithFixedKey("")) + XorStringDecoderB.decryptWithFixedKey("") +
                (semDecimais ? (XorStringDecoderB.decryptWithFixedKey("")) : (XorStringDecoderB.decryptWithFixedKey(""))));
        uViewer.saltaLinha();

        // Only the no-decimals variant opens a level before the titles.
        if (semDecimais) {
            uViewer.inicioNivel(new int[]{});
        }

        uViewer.inicioTitulo();
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        uViewer.escreveTitulo("", false);
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        uViewer.fimTitulo();

        // Sorts the given list in place by CFOP, then date, then document.
        documentos.sort(Comparator.comparing(DocumentoRegimeEspecial::getCfop)
                .thenComparing(DocumentoRegimeEspecial::getData)
                .thenComparing(DocumentoRegimeEspecial::getDocumento));

        BigDecimal totalValor = BigDecimal.ZERO;
        BigDecimal totalIcms = BigDecimal.ZERO;

        // The LinkedHashMap keeps groups in the sorted CFOP order; a plain groupingBy map would
        // not guarantee it.
        for (Map.Entry<String, List<DocumentoRegimeEspecial>> entry : documentos.stream().collect(
                Collectors.groupingBy(DocumentoRegimeEspecial::getCfop, LinkedHashMap::new, Collectors.toList())).entrySet()) {
            
            uViewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey("") + entry.getKey());

            // Each row writes eight columns; the ICMS is the seventh and the item total the
            // eighth, matching the footer positions below.
            for (DocumentoRegimeEspecial doc : entry.getValue()) {
                uViewer.inicioLinha();
                uViewer.escreveColuna(doc.getDocumento());
                uViewer.escreveColuna(doc.getData());
                uViewer.escreveColuna(doc.getCodigo());
                uViewer.escreveColuna(doc.getProduto());
                uViewer.escreveColuna(doc.getNcm());
                uViewer.escreveColuna(doc.getPercentualIcms());
                uViewer.escreveColuna(doc.getIcms());
                uViewer.escreveColuna(doc.getC170().getValorTotalItemNotaFiscal());
                uViewer.fimLinha();

                // Totals run across every CFOP group in the section, not per group.
                totalIcms = totalIcms.add(doc.getIcms());
                totalValor = totalValor.add(doc.getC170().getValorTotalItemNotaFiscal());
            }
        }
        
        uViewer.inicioRodape();
        uViewer.escreveRodape(1, "");
        // Footer positions 7 and 8 line up with the ICMS and item-value columns, both shown with 2
        // decimals.
        uViewer.escreveRodape(7, totalIcms,2);
        uViewer.escreveRodape(8, totalValor,2);
        uViewer.fimRodape();
        
    }
}
