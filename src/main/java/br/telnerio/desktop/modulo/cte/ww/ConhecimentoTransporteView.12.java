package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteCarga;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransportePedagio;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteVeiculo;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.vendas.MeioTransporte;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.MeioTransporteRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class ConhecimentoTransporteView extends UnicoFormPanel<ConhecimentoTransporte> {


    //--------------------------------Pedagio --> Variaveis-----------------------------
    private UnicoTable<ConhecimentoTransportePedagio> tablePedagio;
    private UnicoEntidadeComponente editFornecedorPedagio;
    private UnicoTextField editNumeroComprovantePedagio;
    private UnicoNumberField editValorPedagio;
    private UnicoButton botaoIncluirPedagio;
    private UnicoButton botaoAlterarPedagio;
    private UnicoButton botaoExcluirPedagio;
    private UnicoButton botaoGravarPedagio;
    private ConhecimentoTransportePedagio pedagio;
    //--------------------------------Veiculo --> Variaveis-----------------------------
    private UnicoTable<ConhecimentoTransporteVeiculo> tableVeiculos;
    private UnicoButton botaoIncluirVeiculo;
    private UnicoButton botaoExcluirVeiculo;
    private UnicoButton botaoGravarVeiculo;
    //--------------------------------Produtos --> Variaveis-----------------------------
    private ConhecimentoTransporteCarga carga;

    public void alterarCargaSelecionada() {
        if (getTableCargas().getSelectedRow() >= 0) {
            carga = getTableCargas().getModelo().get(getTableCargas().getSelectedRow());
            getComboTipoUnidadeMedida().setValor(carga.getUnidadeMedida());
            getEditDescricaoTipoUnidade().setValor(carga.getDescricaoUnidadeMedida());
            getComboTipoMedidaCarga().setValor(carga.getTipoMedidaCarga());
            getComboTipoMedidaCargaSimplificada().setValor(carga.getTipoMedidaCargaSimplificada());
            getEditQuantidadeCarga().setValor(carga.getQuantidade());
            getComboTipoUnidadeMedida().requestFocus();
        }
    }

    public UnicoTable<ConhecimentoTransporteVeiculo> getTableVeiculos() {
        if (tableVeiculos == null) {
            tableVeiculos = new UnicoTable(getColunasTableVeiculo());
            tableVeiculos.getColumnModel().getColumn(0).setPreferredWidth(50);
            tableVeiculos.getColumnModel().getColumn(1).setPreferredWidth(200);
            tableVeiculos.getColumnModel().getColumn(2).setPreferredWidth(80);
        }

        return tableVeiculos;
    }

    public List<UnicoTableModelTwoColuna> getColunasTableVeiculo() {
        List<UnicoTableModelTwoColuna> list = new ArrayList();
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), ""));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        return list;
    }

    public UnicoButton getBotaoExcluirVeiculo() {
        if (this.botaoExcluirVeiculo == null) {
            this.botaoExcluirVeiculo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            this.botaoExcluirVeiculo.setNomeAcao(XorStringDecoderA.decode(""));
            this.botaoExcluirVeiculo.addActionListener(evento -> this.excluirVeiculosSelecionados());
        }
        return botaoExcluirVeiculo;
    }

    public void excluirVeiculosSelecionados() {
        if ((MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""))) == 2) {
            return;
        }
        int[] table = getTableVeiculos().getSelectedRows();
        if (table.length > 0) {
            final List<ConhecimentoTransporteVeiculo> veiculos = new ArrayList();

            for (final int i : table) {
                veiculos.add(getTableVeiculos().getFonteDados().get(i));
            }
            for (final ConhecimentoTransporteVeiculo veiculo : veiculos) {
                getTableVeiculos().getFonteDados().remove(veiculo);
            }
        }
        getTableVeiculos().fireTableDataChanged();
        limparCamposVeiculos();
    }

    public void limparCamposVeiculos() {
        getComboVeiculo().setValor(null);
        getComboVeiculo().requestFocus();
    }

    public UnicoButton getBotaoGravarVeiculo() {
        if (this.botaoGravarVeiculo == null) {
            this.botaoGravarVeiculo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            this.botaoGravarVeiculo.setNomeAcao(XorStringDecoderA.decode(""));
            this.botaoGravarVeiculo.addActionListener(evento -> this.gravarVeiculo());
        }
        return botaoGravarVeiculo;
    }

    public void gravarVeiculo() {


        if (Util.longNullOuZero(getComboVeiculo().getValorLong())) {
            getComboVeiculo().requestFocus();
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }
        if (getTableVeiculos().getFonteDados().size() >= 4) {
            getComboVeiculo().requestFocus();
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }
        for (ConhecimentoTransporteVeiculo veiculo : getTableVeiculos().getFonteDados()) {
            if (veiculo.getIdMeioTransporte().equals(getComboVeiculo().getValorLong())) {
                getComboVeiculo().requestFocus();
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                return;
            }
        }

        ConhecimentoTransporteVeiculo v = new ConhecimentoTransporteVeiculo();

        v.setIdMeioTransporte(getComboVeiculo().getValorLong());
        MeioTransporte m;
        m = MeioTransporteRN.getInstance().buscarPorId(getComboVeiculo().getValorLong());
        if (m != null) {
            v.setCodigoMeioTransporte(m.getCodigo());
            v.setNomeMeioTransporte(m.getDescricao());
            v.setPlacaMeioTransporte(m.getPlacaVeiculo());
        }
        getTableVeiculos().getModelo().add(v);
        getTableVeiculos().fireTableDataChanged();
        this.limparCamposVeiculos();
        if (!isVersao2() && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OUTRAS_INFORMACOES_CTE)) {
            gerarObservacaoFixa();
        }
    }

    public UnicoButton getBotaoIncluirVeiculo() {
        if (botaoIncluirVeiculo == null) {
            this.botaoIncluirVeiculo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            this.botaoIncluirVeiculo.setNomeAcao(XorStringDecoderA.decode(""));
            this.botaoIncluirVeiculo.addActionListener(evento -> this.limparCamposVeiculos());
        }
        return botaoIncluirVeiculo;
    }

    public UnicoTable<ConhecimentoTransportePedagio> getTablePedagio() {
        if (tablePedagio == null) {
            tablePedagio = new UnicoTable(getColunasTablePedagio());
            tablePedagio.getColumnModel().getColumn(0).setPreferredWidth(150);
            tablePedagio.getColumnModel().getColumn(1).setPreferredWidth(200);
            tablePedagio.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evento) {
                    if (evento.getClickCount() == 2) {
                        alterarPedagioSelecionado();
                    }
                }
            });
        }
        return tablePedagio;
    }

    public void alterarPedagioSelecionado() {
        if (getTablePedagio().getSelectedRow() >= 0) {
            pedagio = getTablePedagio().getModelo().get(getTablePedagio().getSelectedRow());
            getEditFornecedorPedagio().setValor(pedagio.getIdFornecedor());
            getEditNumeroComprovantePedagio().setValor(pedagio.getNumeroComprovante());
            getEditValorPedagio().setValor(pedagio.getValor());

            getEditFornecedorPedagio().requestFocus();
        }
    }

    public List<UnicoTableModelTwoColuna> getColunasTablePedagio() {
        List<UnicoTableModelTwoColuna> list = new ArrayList();
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), ""));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        return list;
    }

    public UnicoEntidadeComponente getEditFornecedorPedagio() {
        if (editFornecedorPedagio == null) {
            editFornecedorPedagio = new UnicoEntidadeComponente(TipoEntidade.FORNECEDOR);
        }
        return editFornecedorPedagio;
    }

    public UnicoTextField getEditNumeroComprovantePedagio() {
        if (editNumeroComprovantePedagio == null) {
            editNumeroComprovantePedagio = new UnicoTextField(20, XorStringDecoderA.decode(""));
        }
        return editNumeroComprovantePedagio;
    }

    public UnicoNumberField getEditValorPedagio() {
        if (editValorPedagio == null) {
            editValorPedagio = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return editValorPedagio;
    }

    public UnicoButton getBotaoAlterarPedagio() {
        if (botaoAlterarPedagio == null) {
            botaoAlterarPedagio = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.ALTERAR);
            botaoAlterarPedagio.setNomeAcao(XorStringDecoderA.decode(""));
            botaoAlterarPedagio.addActionListener(evento -> alterarPedagioSelecionado());
        }

        return botaoAlterarPedagio;
    }

    public UnicoButton getBotaoExcluirPedagio() {
        if (botaoExcluirPedagio == null) {
            botaoExcluirPedagio = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.EXCLUIR);
            botaoExcluirPedagio.setNomeAcao(XorStringDecoderA.decode(""));
            botaoExcluirPedagio.addActionListener(evento -> excluirPedagiosSelecionados());
        }

        return botaoExcluirPedagio;
    }

    public void excluirPedagiosSelecionados() {
        if ((MensagemSistema
                .showMensagemPerguntaOKCANCEL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""))) == 2) {
            return;
        }

        int[] table = getTablePedagio().getSelectedRows();

        if (table.length > 0) {
            List<ConhecimentoTransportePedagio> pedagios = new ArrayList();

            for (int i : table) {
                pedagios.add(getTablePedagio().getFonteDados().get(i));
            }
            for (ConhecimentoTransportePedagio p : pedagios) {
                getTablePedagio().getFonteDados().remove(p);
            }
        }
        getTablePedagio().fireTableDataChanged();
        limparCamposPedagio();
    }

    public void limparCamposPedagio() {
        pedagio = null;
        getEditFornecedorPedagio().setValor(null);
        getEditNumeroComprovantePedagio().setValor(null);
        getEditFornecedorPedagio().requestFocus();
    }

    public UnicoButton getBotaoGravarPedagio() {
        if (botaoGravarPedagio == null) {
            botaoGravarPedagio = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.GRAVAR);
            botaoGravarPedagio.setNomeAcao(XorStringDecoderA.decode(""));
            botaoGravarPedagio.addActionListener(evento -> gravarPedagio());
        }

        return botaoGravarPedagio;
    }

    public void gravarPedagio() {
        if (Util.longNullOuZero(getEditFornecedorPedagio().getValor())) {
            getEditFornecedorPedagio().requestFocus();
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }
        if (Util.stringNullOrEmpty(getEditNumeroComprovantePedagio().getValorString())) {
            getEditNumeroComprovantePedagio().requestFocus();
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }
        if (getEditValorPedagio().getValor().compareTo(BigDecimal.ZERO) <= 0) {
            getEditValorPedagio().requestFocus();

            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }

        if (pedagio == null) {
            for (ConhecimentoTransportePedagio pedagioAtual : getTablePedagio().getFonteDados()) {
                if (pedagioAtual.getNumeroComprovante().equals(getEditNumeroComprovantePedagio().getValorString())
                        && pedagioAtual.getIdFornecedor().equals(getEditFornecedorPedagio().getValor())) {
                    getEditFornecedorPedagio().requestFocus();

                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    return;
                }
            }
            pedagio = new ConhecimentoTransportePedagio();
            getTablePedagio().getModelo().add(pedagio);
        }
        pedagio.setIdFornecedor(getEditFornecedorPedagio().getValor());
        pedagio.setNumeroComprovante(getEditNumeroComprovantePedagio().getValorString());
        pedagio.setValor(getEditValorPedagio().getValor());
        Entidade entidade = EntidadeRN.getInstance().buscarPorId(getEditFornecedorPedagio().getValor());
        if (entidade != null) {
            pedagio.setFornecedor(entidade.toString());
        }
        getTablePedagio().fireTableDataChanged();
        limparCamposPedagio();
    }

    public UnicoButton getBotaoIncluirPedagio() {
        if (botaoIncluirPedagio == null) {
            botaoIncluirPedagio = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.INCLUIR);
            botaoIncluirPedagio.setNomeAcao(XorStringDecoderA.decode(""));
            botaoIncluirPedagio.addActionListener(evento -> limparCamposPedagio());
        }

        return botaoIncluirPedagio;
    }
}
