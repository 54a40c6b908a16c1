package br.telnerio.commons.core.sql;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sql.model.AtributosCHVE;
import br.telnerio.commons.core.sql.model.ChaveEstrangeira;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.FuncaoObjeto;
import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.core.sql.model.Visao;
import br.telnerio.commons.domain.dicionario.b2c.AtributoShopTB;
import br.telnerio.commons.domain.dicionario.b2c.CarrinhoComprasItemTB;
import br.telnerio.commons.domain.dicionario.b2c.CarrinhoComprasTB;
import br.telnerio.commons.domain.dicionario.b2c.ConfiguracaoShopTB;
import br.telnerio.commons.domain.dicionario.b2c.ContadorShopTB;
import br.telnerio.commons.domain.dicionario.b2c.CupomShopTB;
import br.telnerio.commons.domain.dicionario.b2c.EmbalagemEntregaTB;
import br.telnerio.commons.domain.dicionario.b2c.FaleConoscoTB;
import br.telnerio.commons.domain.dicionario.b2c.FormaEntregaRegiaoTB;
import br.telnerio.commons.domain.dicionario.b2c.GrupoProdutoResumidoTB;
import br.telnerio.commons.domain.dicionario.b2c.GrupoShopTB;
import br.telnerio.commons.domain.dicionario.b2c.IdentificadorPendenteTransacaoFinanceiraTB;
import br.telnerio.commons.domain.dicionario.b2c.ListaDesejoTB;
import br.telnerio.commons.domain.dicionario.b2c.LocalRetiradaShopTB;
import br.telnerio.commons.domain.dicionario.b2c.NewsLetterTB;
import br.telnerio.commons.domain.dicionario.b2c.PaginaTB;
import br.telnerio.commons.domain.dicionario.b2c.PedidoEntregaTB;
import br.telnerio.commons.domain.dicionario.b2c.ProdutoAtributoTB;
import br.telnerio.commons.domain.dicionario.b2c.ProdutoOpiniaoTB;
import br.telnerio.commons.domain.dicionario.b2c.ProdutoRelacionadoTB;
import br.telnerio.commons.domain.dicionario.b2c.ProdutoResumidoTB;
import br.telnerio.commons.domain.dicionario.b2c.ProdutoTagTB;
import br.telnerio.commons.domain.dicionario.b2c.RoteadorTransacaoFinanceiraTB;
import br.telnerio.commons.domain.dicionario.b2c.ScriptShopTB;
import br.telnerio.commons.domain.dicionario.b2c.SeloTB;
import br.telnerio.commons.domain.dicionario.b2c.TagTB;
import br.telnerio.commons.domain.dicionario.b2c.TransacaoFinanceiraTB;
import br.telnerio.commons.domain.dicionario.b2c.WebHookNotificacaoTB;
import br.telnerio.commons.domain.dicionario.cadastros.ComboServicoTB;
import br.telnerio.commons.domain.dicionario.cadastros.NovidadeTB;
import br.telnerio.commons.domain.dicionario.cadastros.OportunidadeVendaCienciaTB;
import br.telnerio.commons.domain.dicionario.cadastros.OportunidadeVendaTB;
import br.telnerio.commons.domain.dicionario.cadastros.RecursoExternoTB;
import br.telnerio.commons.domain.dicionario.expedicao.ClassificacaoRotaTB;
import br.telnerio.commons.domain.dicionario.expedicao.RotaTB;
import br.telnerio.commons.domain.dicionario.ia.AssistenteContaCorrenteLancamentoVW;
import br.telnerio.commons.domain.dicionario.ia.AssistenteDAVVW;
import br.telnerio.commons.domain.dicionario.ia.AssistenteEntidadeVW;
import br.telnerio.commons.domain.dicionario.ia.AssistenteFilialVW;
import br.telnerio.commons.domain.dicionario.ia.AssistenteFinanceiroVW;
import br.telnerio.commons.domain.dicionario.ia.AssistenteGrupoProdutoVW;
import br.telnerio.commons.domain.dicionario.ia.AssistenteProdutoVW;
import br.telnerio.commons.domain.dicionario.ia.AssistenteSaldoEstoqueVW;
import br.telnerio.commons.domain.dicionario.ia.AssistenteSaldoLocalEstoqueVW;
import br.telnerio.commons.domain.dicionario.ia.AssistenteTB;
import br.telnerio.commons.domain.dicionario.ia.AssistenteUsuarioVW;
import br.telnerio.commons.domain.dicionario.ia.AssistenteVendaVW;
import br.telnerio.commons.domain.dicionario.ia.MensagemFavoritaAssistenteTB;
import br.telnerio.commons.domain.dicionario.telnerio.AjusteLicencaItemTB;
import br.telnerio.commons.domain.dicionario.telnerio.AjusteLicencaTB;
import br.telnerio.commons.domain.dicionario.telnerio.ArtigoWikiTB;
import br.telnerio.commons.domain.dicionario.telnerio.AvaliacaoCriterioTB;
import br.telnerio.commons.domain.dicionario.telnerio.AvaliacaoRevendaTB;
import br.telnerio.commons.domain.dicionario.telnerio.ClassificacaoClienteTB;
import br.telnerio.commons.domain.dicionario.telnerio.ContratoVendaAgendamentoTB;
import br.telnerio.commons.domain.dicionario.telnerio.ContratoVendaClienteFinalTB;
import br.telnerio.commons.domain.dicionario.telnerio.ContratoVendaMovimentoTB;
import br.telnerio.commons.domain.dicionario.telnerio.CriterioAvaliacaoTB;
import br.telnerio.commons.domain.dicionario.telnerio.EcfAutorizadaHistoricoTB;
import br.telnerio.commons.domain.dicionario.telnerio.EcfAutorizadaTB;
import br.telnerio.commons.domain.dicionario.telnerio.InformativoTB;
import br.telnerio.commons.domain.dicionario.telnerio.InformativoUsuarioSiteTB;
import br.telnerio.commons.domain.dicionario.telnerio.LiberacaoManualCnpjMeiTB;
import br.telnerio.commons.domain.dicionario.telnerio.LicencaClienteFinalTB;
import br.telnerio.commons.domain.dicionario.telnerio.LogConsultaCNPJTB;
import br.telnerio.commons.domain.dicionario.telnerio.LogLoginTB;
import br.telnerio.commons.domain.dicionario.telnerio.MaterialTB;
import br.telnerio.commons.domain.dicionario.telnerio.MovimentoLicencaTB;
import br.telnerio.commons.domain.dicionario.telnerio.PacoteLicencaItemTB;
import br.telnerio.commons.domain.dicionario.telnerio.PacoteLicencaTB;
import br.telnerio.commons.domain.dicionario.telnerio.PedidoDesinstalacaoItemTB;
import br.telnerio.commons.domain.dicionario.telnerio.PedidoDesinstalacaoTB;
import br.telnerio.commons.domain.dicionario.telnerio.PedidoInstalacaoItemTB;
import br.telnerio.commons.domain.dicionario.telnerio.PedidoInstalacaoTB;
import br.telnerio.commons.domain.dicionario.telnerio.SaldoLicencaTB;
import br.telnerio.commons.domain.dicionario.telnerio.SolicitacaoUsuarioTemporarioTB;
import br.telnerio.commons.domain.dicionario.telnerio.SubRevendaTB;
import br.telnerio.commons.domain.dicionario.telnerio.UsuarioReseteSenhaTB;
import br.telnerio.commons.domain.dicionario.telnerio.UsuarioSiteConfirmadoTB;
import br.telnerio.commons.domain.dicionario.telnerio.UsuarioSiteRoleTB;
import br.telnerio.commons.domain.dicionario.telnerio.UsuarioSiteTB;
import br.telnerio.commons.domain.dicionario.telnerio.VersaoPafEstadoTB;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class DicionarioDados {

    private static DicionarioDados instance;
    private Map<String, Tabela> tabelas = new LinkedHashMap<>();
    private final Map<String, Visao> visoes = new LinkedHashMap<>();
    private final Map<String, FuncaoObjeto> funcoesObjeto = new LinkedHashMap<>();
    private final Map<TipoTabela, List<Tabela>> tabelasPorTipo = new LinkedHashMap<>();

    private void addTabelasTelnerio() {
        addTabela(new EcfAutorizadaTB());
        addTabela(new EcfAutorizadaHistoricoTB());
        addTabela(new VersaoPafEstadoTB());
        addTabela(new InformativoTB());
        addTabela(new InformativoUsuarioSiteTB());
        addTabela(new ContratoVendaClienteFinalTB());
        addTabela(new UsuarioSiteTB());
        addTabela(new UsuarioSiteRoleTB());
        addTabela(new UsuarioSiteConfirmadoTB());
        addTabela(new ContratoVendaMovimentoTB());
        addTabela(new ClassificacaoClienteTB());
        addTabela(new PacoteLicencaTB());
        addTabela(new PacoteLicencaItemTB());
        addTabela(new SaldoLicencaTB());
        addTabela(new AjusteLicencaTB());
        addTabela(new AjusteLicencaItemTB());
        addTabela(new MovimentoLicencaTB());
        addTabela(new PedidoInstalacaoTB());
        addTabela(new PedidoInstalacaoItemTB());
        addTabela(new PedidoDesinstalacaoTB());
        addTabela(new PedidoDesinstalacaoItemTB());
        addTabela(new SolicitacaoUsuarioTemporarioTB());
        addTabela(new UsuarioReseteSenhaTB());
        addTabela(new SubRevendaTB());
        addTabela(new LogLoginTB());
        addTabela(new LicencaClienteFinalTB());
        addTabela(new ContratoVendaAgendamentoTB());
        addTabela(new MaterialTB());
        addTabela(new CriterioAvaliacaoTB());
        addTabela(new AvaliacaoCriterioTB());
        addTabela(new AvaliacaoRevendaTB());
        addTabela(new LogConsultaCNPJTB());
        addTabela(new RecursoExternoTB());
        addTabela(new LiberacaoManualCnpjMeiTB());
        addTabela(new ComboServicoTB());
        addTabela(new ArtigoWikiTB());
        addTabela(new NovidadeTB());
        addTabela(new OportunidadeVendaTB());
        addTabela(new OportunidadeVendaCienciaTB());
    }

    private void addTabelasUniplusShop() {
        addTabela(new CarrinhoComprasTB());
        addTabela(new CarrinhoComprasItemTB());
        addTabela(new ProdutoResumidoTB());
        addTabela(new GrupoProdutoResumidoTB());
        addTabela(new ConfiguracaoShopTB());
        addTabela(new TagTB());
        addTabela(new ProdutoTagTB());
        addTabela(new ListaDesejoTB());
        addTabela(new TransacaoFinanceiraTB());
        addTabela(new RoteadorTransacaoFinanceiraTB());
        addTabela(new IdentificadorPendenteTransacaoFinanceiraTB());
        addTabela(new WebHookNotificacaoTB());
        addTabela(new FaleConoscoTB());
        addTabela(new NewsLetterTB());
        addTabela(new AtributoShopTB());
        addTabela(new ProdutoAtributoTB());
        addTabela(new ProdutoOpiniaoTB());
        addTabela(new PaginaTB());
        addTabela(new ContadorShopTB());
        addTabela(new FormaEntregaRegiaoTB());
        addTabela(new EmbalagemEntregaTB());
        addTabela(new SeloTB());
        addTabela(new CupomShopTB());
        addTabela(new GrupoShopTB());
        addTabela(new ProdutoRelacionadoTB());
        addTabela(new PedidoEntregaTB());
        addTabela(new LocalRetiradaShopTB());
        addTabela(new ScriptShopTB());
    }

    private void addTabelaAssistent() {
        addTabela(new AssistenteTB());
        addTabela(new MensagemFavoritaAssistenteTB());

        addVisao(new AssistenteFinanceiroVW());
        addVisao(new AssistenteContaCorrenteLancamentoVW());
        addVisao(new AssistenteProdutoVW());
        addVisao(new AssistenteEntidadeVW());
        addVisao(new AssistenteDAVVW());
        addVisao(new AssistenteVendaVW());
        addVisao(new AssistenteFilialVW());
        addVisao(new AssistenteUsuarioVW());
        addVisao(new AssistenteSaldoEstoqueVW());
        addVisao(new AssistenteSaldoLocalEstoqueVW());
        addVisao(new AssistenteGrupoProdutoVW());
    }

    private void addTabelasExpedicao() {
        addTabela(new RotaTB());
        addTabela(new ClassificacaoRotaTB());
    }

    public Map<String, Tabela> getTabelas() {
        return tabelas;
    }

    public Map<String, Visao> getVisoes() {
        return visoes;
    }

    public Map<String, FuncaoObjeto> getFuncoesObjeto() {
        return funcoesObjeto;
    }

    public void setTabelas(Map<String, Tabela> tabelas) {
        this.tabelas = tabelas;
    }

    public Map<TipoTabela, List<Tabela>> getTabelasPorTipo() {
        return tabelasPorTipo;
    }

    public Tabela getTabela(final String nomeTabela) {
        Tabela tabela = getTabelas().get(nomeTabela);
        if (tabela == null) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + nomeTabela + XorStringDecoderB.decryptWithFixedKey(""));
        }
        return tabela;
    }

    public Coluna getColuna(final String nomeTabela, final String nomeColuna) {
        Tabela tabela = getTabela(nomeTabela);
        Coluna coluna = tabela.getColuna(nomeColuna);
        if (coluna == null) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + nomeColuna + XorStringDecoderB.decryptWithFixedKey("") + tabela);
        }
        return coluna;
    }

    public boolean isExisteColuna(final String nomeTabela, final String nomeColuna) {
        if (isExisteTabela(nomeTabela)) {
            Coluna coluna = getTabela(nomeTabela).getColuna(nomeColuna);
            if (coluna != null) {
                return true;
            }
            return false;
        }
        return false;
    }

    public boolean isExisteTabela(final String nomeTabela) {
        Tabela tabela = getTabelas().get(nomeTabela);
        if (tabela != null) {
            return true;
        }
        return false;
    }

    public final void addTabela(final Tabela tabela) {
        tabela.checkOut();
        tabela.bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid();

        getTabelas().put(tabela.getNome(), tabela);

        List<Tabela> tabelaList = getTabelasPorTipo().get(tabela.getTipoTabela());

        if (tabelaList == null) {
            tabelaList = new ArrayList<>();
        }
        tabelaList.add(tabela);
        getTabelasPorTipo().put(tabela.getTipoTabela(), tabelaList);
    }

    public final void addVisao(final Visao visao) {
        getVisoes().put(visao.getNome(), visao);
        getTabelas().put(visao.getNome(), visao);
    }

    public final void addFuncaoObjeto(final FuncaoObjeto funcaoObjeto) {
        getFuncoesObjeto().put(funcaoObjeto.getNome(), funcaoObjeto);
        getTabelas().put(funcaoObjeto.getNome(), funcaoObjeto);
    }

    public void resetarBaseDados() {
        for (String nomeTabela : getTabelas().keySet()) {
            Tabela tabela = getTabelas().get(nomeTabela);
            if (tabela.isPodeResetar()) {
                apagarReferenciaFK(tabela);
                tabela.resetar();
            }
        }
    }

    // Runs a statement on every table whose foreign key points to the given table, before it is reset.
    private void apagarReferenciaFK(final Tabela tabelaReferenciada) {

        for (Map.Entry<String, Tabela> tabelaEntry : getTabelas().entrySet()) {
            Tabela tabelaAtual = tabelaEntry.getValue();

            if (tabelaAtual.isChavesEstrangeiraNula()) {
                continue;
            }

            for (Map.Entry<String, ChaveEstrangeira> fk : tabelaAtual.getChavesEstrangeira().entrySet()) {
                ChaveEstrangeira fkAtual = fk.getValue();

                if (fkAtual.isPermiteResetar() && !tabelaAtual.isVisao() && !tabelaAtual.isFuncaoObjeto()) {
                    if (tabelaReferenciada.getNome().equalsIgnoreCase(fkAtual.getTabelaReferencia())) {
                        if (AtributosCHVE.isNaoValidar(fkAtual)) {
                            continue;
                        }

                        String comandoUpdate;
                        if (AtributosCHVE.isNaoCriar(fkAtual)) {
                            continue;
                        }

                        if (tabelaAtual.isPodeResetar()) {
                            boolean temWhereNoComando = tabelaAtual.getComandoReset().toLowerCase().contains(XorStringDecoderB.decryptWithFixedKey(""));
                            comandoUpdate = tabelaAtual.getComandoReset()
                                + (temWhereNoComando ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""))
                                + fkAtual.getColunas()[0] + XorStringDecoderB.decryptWithFixedKey("")
                                + fkAtual.getColunasReferencia()[0] + XorStringDecoderB.decryptWithFixedKey("") + tabelaReferenciada.getNome() + XorStringDecoderB.decryptWithFixedKey("");
                        } else {
                            Coluna colunaFK = SGBDManager.getInstance().getColunaBanco(tabelaAtual.getNome(), fkAtual.getColunas()[0]);

                            if (colunaFK != null && colunaFK.isNotNull()) {
                                comandoUpdate = XorStringDecoderB.decryptWithFixedKey("") + tabelaAtual.getNome() + XorStringDecoderB.decryptWithFixedKey("") + fkAtual.getColunas()[0] + XorStringDecoderB.decryptWithFixedKey("");
                            } else {
                                comandoUpdate = XorStringDecoderB.decryptWithFixedKey("") + tabelaAtual.getNome() + XorStringDecoderB.decryptWithFixedKey("") + fkAtual.getColunas()[0]
                                    + XorStringDecoderB.decryptWithFixedKey("");
                            }
                        }

                        SqlNativo instrucao = new SqlNativo(comandoUpdate);
                        instrucao.executaUpdate();
                        instrucao.close();
                    }
                }
            }

        }
    }

    public static DicionarioDados getInstance() {
        if (instance == null) {
            instance = new DicionarioDados();
        }
        return instance;
    }
}
