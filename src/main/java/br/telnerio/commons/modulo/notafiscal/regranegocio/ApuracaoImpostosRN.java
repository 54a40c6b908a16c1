package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.ModeloRelatorioApuracaoImpostos;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.pojo.sped.TributacaoAnteriorProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoItemPisCofinsRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoItemRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoItemSpedRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoModeloPorCfopCabecalhoRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoModeloPorCfopRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoModeloPorItemCabecalhoRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoModeloPorItemRelatorio;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE110;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class ApuracaoImpostosRN extends AbstractRegraNegocioSimplificada {

    private final static String CONHECIMENTO_DE_TRANSPORTE = "CONHECIMENTO DE TRANSPORTE";

    private HashMap<Long, List<TributacaoAnteriorProduto>> tributacoesAnteriores;

    private List<Filial> filiais;

    private LocalDate dataInicial;
    private LocalDate dataFinal;
    private Long idHierarquia;
    private List<CstPisCofins> listaCstPisCofins;
    private List<CstICMS> listaCstIcms;
    private List<CstSNICMS> listaCsosn;
    private List<TributacaoProduto> listaTributacaoPaf;
    private List<String> listaCfop;
    private String numeroNota;
    private String serieNota;
    private String modeloNota;
    private List<ApuracaoImpostoItemRelatorio> itens;
    private List<ApuracaoImpostoItemPisCofinsRelatorio> itensECF;
    private List<ApuracaoImpostoItemSpedRelatorio> itensSped;
    private TipoPessoa tipoPessoa;
    private Long idProduto;
    private Long idReceitaSemContribuicao;

    private RegistroE110 registroE110;

    public ApuracaoImpostoModeloPorCfopRelatorio gerarRelatorioPorCFOP(ModeloRelatorioApuracaoImpostos modelo, List<Filial> filiais,
                                                                       LocalDate dataInicial, LocalDate dataFinal,
                                                                       boolean processarSped, boolean outraNotasCanceladas,
                                                                       boolean considerarItensCancelados, boolean cTRCanceladas,
                                                                       boolean nFCanceladas, Long idHierarquia,
                                                                       List<CstPisCofins> listaCstPisCofins, List<CstICMS> listaCstIcms,
                                                                       List<CstSNICMS> listaCsosn, List<TributacaoProduto> listaTributacaoPaf,
                                                                       String numeroNota, String serieNota, String modeloNota, String cfop,
                                                                       boolean incluirRelacoes, TipoPessoa tipoPessoa,
                                                                       boolean considerarSaldo, boolean considerarSituacaoTributacao,
                                                                       Long idProduto, Long idReceitaSemContribuicao) throws UnicoMensagemUsuarioException {

        gerar(filiais, dataInicial, dataFinal, processarSped, outraNotasCanceladas, considerarItensCancelados, cTRCanceladas, nFCanceladas,
                idHierarquia, listaCstPisCofins, listaCstIcms, listaCsosn, listaTributacaoPaf, numeroNota, serieNota, modeloNota, cfop,
                incluirRelacoes, tipoPessoa, considerarSaldo, considerarSituacaoTributacao, idProduto, idReceitaSemContribuicao);

        ApuracaoImpostoModeloPorCfopRelatorio relatorio = new ApuracaoImpostoModeloPorCfopRelatorio();

        List<ApuracaoImpostoItemRelatorio> itensEntradasDentro = null;
        if (!Util.listNullOrEmpty(itensEntradasDentro = getItens().stream().filter(i -> i.getCodigoCfop().startsWith("1"))
                .collect(Collectors.toList()))) {
            relatorio.setEntradasDentroEstado(new ApuracaoImpostoModeloPorCfopCabecalhoRelatorio());
            processarDetalhes(modelo, relatorio.getEntradasDentroEstado(), itensEntradasDentro);
        }

        List<ApuracaoImpostoItemRelatorio> itensEntradasFora = null;
        if (!Util.listNullOrEmpty(itensEntradasFora = getItens().stream().filter(i -> {

            if (i.getCodigoCfop().startsWith("2") || i.getCodigoCfop().startsWith("3")) {
                return true;
            }
            return false;
        }).collect(Collectors.toList()))) {
            relatorio.setEntradasForaEstado(new ApuracaoImpostoModeloPorCfopCabecalhoRelatorio());
            processarDetalhes(modelo, relatorio.getEntradasForaEstado(), itensEntradasFora);
        }

        List<ApuracaoImpostoItemRelatorio> itensSaidasDentro = null;
        if (!Util.listNullOrEmpty(itensSaidasDentro = getItens().stream().filter(i -> {
            if (i.getCodigoCfop().startsWith("5") && i.isVendaECF() == false) {
                return true;
            }
            return false;
        }).collect(Collectors.toList()))) {
            relatorio.setSaidasDentroEstado(new ApuracaoImpostoModeloPorCfopCabecalhoRelatorio());
            processarDetalhes(modelo, relatorio.getSaidasDentroEstado(), itensSaidasDentro);
        }

        List<ApuracaoImpostoItemRelatorio> itensSaidasFora = null;
        if (!Util.listNullOrEmpty(itensSaidasFora = getItens().stream().filter(i -> {

            if (i.getCodigoCfop().startsWith(XorStringDecoderB.decryptWithFixedKey("")) || i.getCodigoCfop().startsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
                return true;
            }
            return false;
        }).collect(Collectors.toList()))) {
            relatorio.setSaidasForaEstado(new ApuracaoImpostoModeloPorCfopCabecalhoRelatorio());
            processarDetalhes(modelo, relatorio.getSaidasForaEstado(), itensSaidasFora);
        }

        List<ApuracaoImpostoItemRelatorio> itensVendasEcf = null;
        if (!Util.listNullOrEmpty(itensVendasEcf = getItens().stream().filter(i -> {
            if (i.getCodigoCfop().startsWith("5") && i.isVendaECF() == true) {
                return true;
            }
            return false;
        }).collect(Collectors.toList()))) {
            relatorio.setVendasEcf(new ApuracaoImpostoModeloPorCfopCabecalhoRelatorio());
            processarDetalhes(modelo, relatorio.getVendasEcf(), itensVendasEcf);
        }

        processarSped(relatorio);

        processarTotais(relatorio);

        return relatorio;
    }


    public ApuracaoImpostoModeloPorItemRelatorio gerarRelatorioPorItem(ModeloRelatorioApuracaoImpostos modelo, List<Filial> filiais,
                                                                       LocalDate dataInicial, LocalDate dataFinal,
                                                                       boolean processarSped, boolean outraNotasCanceladas,
                                                                       boolean considerarItensCancelados, boolean cTRCanceladas,
                                                                       boolean nFCanceladas, Long idHierarquia,
                                                                       List<CstPisCofins> listaCstPisCofins, List<CstICMS> listaCstIcms,
                                                                       List<CstSNICMS> listaCsosn, List<TributacaoProduto> listaTributacaoPaf,
                                                                       String numeroNota, String serieNota, String modeloNota,
                                                                       String cfop, boolean incluirRelacoes, TipoPessoa tipoPessoa,
                                                                       boolean considerarSaldo, boolean considerarSituacaoTributacao,
                                                                       Long idProduto, Long idReceitaSemContribuicao) throws UnicoMensagemUsuarioException {

        gerar(filiais, dataInicial, dataFinal, processarSped, outraNotasCanceladas, considerarItensCancelados, cTRCanceladas, nFCanceladas,
                idHierarquia, listaCstPisCofins, listaCstIcms, listaCsosn, listaTributacaoPaf, numeroNota, serieNota, modeloNota, cfop,
                incluirRelacoes, tipoPessoa, considerarSaldo, considerarSituacaoTributacao, idProduto, idReceitaSemContribuicao);

        ApuracaoImpostoModeloPorItemRelatorio relatorio = new ApuracaoImpostoModeloPorItemRelatorio();

        List<ApuracaoImpostoItemRelatorio> itensEntradasDentro = null;
        if (!Util.listNullOrEmpty(itensEntradasDentro = getItens().stream().filter(i -> i.getCodigoCfop().startsWith("1"))
                .collect(Collectors.toList()))) {
            relatorio.setEntradasDentroEstado(new ApuracaoImpostoModeloPorItemCabecalhoRelatorio());
            processarDetalhes(modelo, relatorio.getEntradasDentroEstado(), itensEntradasDentro);
        }

        List<ApuracaoImpostoItemRelatorio> itensEntradasFora = null;
        if (!Util.listNullOrEmpty(itensEntradasFora = getItens().stream().filter(i -> {

            if (i.getCodigoCfop().startsWith("2") || i.getCodigoCfop().startsWith("3")) {
                return true;
            }
            return false;
        }).collect(Collectors.toList()))) {
            relatorio.setEntradasForaEstado(new ApuracaoImpostoModeloPorItemCabecalhoRelatorio());
            processarDetalhes(modelo, relatorio.getEntradasForaEstado(), itensEntradasFora);
        }

        List<ApuracaoImpostoItemRelatorio> itensSaidasDentro = null;
        if (!Util.listNullOrEmpty(itensSaidasDentro = getItens().stream().filter(i -> {
            if (i.getCodigoCfop().startsWith("5") && i.isVendaECF() == false) {
                return true;
            }
            return false;
        }).collect(Collectors.toList()))) {
            relatorio.setSaidasDentroEstado(new ApuracaoImpostoModeloPorItemCabecalhoRelatorio());
            processarDetalhes(modelo, relatorio.getSaidasDentroEstado(), itensSaidasDentro);
        }

        List<ApuracaoImpostoItemRelatorio> itensSaidasFora = null;
        if (!Util.listNullOrEmpty(itensSaidasFora = getItens().stream().filter(i -> {

            if (i.getCodigoCfop().startsWith(XorStringDecoderB.decryptWithFixedKey("")) || i.getCodigoCfop().startsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
                return true;
            }
            return false;
        }).collect(Collectors.toList()))) {
            relatorio.setSaidasForaEstado(new ApuracaoImpostoModeloPorItemCabecalhoRelatorio());
            processarDetalhes(modelo, relatorio.getSaidasForaEstado(), itensSaidasFora);
        }

        List<ApuracaoImpostoItemRelatorio> itensVendasEcf = null;
        if (!Util.listNullOrEmpty(itensVendasEcf = getItens().stream().filter(i -> {
            if (i.getCodigoCfop().startsWith("5") && i.isVendaECF() == true) {
                return true;
            }
            return false;
        }).collect(Collectors.toList()))) {
            relatorio.setVendasEcf(new ApuracaoImpostoModeloPorItemCabecalhoRelatorio());
            processarDetalhes(modelo, relatorio.getVendasEcf(), itensVendasEcf);
        }

        processarSped(relatorio);

        processarTotais(relatorio);

        getItensECF().sort((o1, o2) -> Util.compararObjetos(o1.getData(), o2.getData()));

        relatorio.setItensECF(getItensECF());

        if (!Util.listNullOrEmpty(getItensECF())) {
            relatorio.setValorPisItensECF(getItensECF().stream().map(i -> i.getPis()).reduce(BigDecimal.ZERO, BigDecimal::add));
            relatorio.setValorCofinsItensECF(getItensECF().stream().map(i -> i.getCofins()).reduce(BigDecimal.ZERO, BigDecimal::add));
        }

        return relatorio;
    }

}
