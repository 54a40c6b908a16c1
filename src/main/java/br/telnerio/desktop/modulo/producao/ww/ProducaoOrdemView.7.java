package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoFuncao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdem;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacaoFuncao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacaoInsumo;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacaoMaquina;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoTipoMaquina;
import br.telnerio.commons.modulo.custo.regranegocio.CustoFactory;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoFuncaoRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOrdemOperacaoInsumoLocalEstoqueRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOrdemOperacaoInsumoRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoTipoMaquinaRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.modulo.produto.ww.JanelaProducaoOrdemLocalEstoque;
import br.telnerio.desktop.util.UtilDesktop;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import unnamed.DynamicDecryptor;

public class ProducaoOrdemView extends UnicoFormPanel<ProducaoOrdem> {

    private int idItemMaoObra = -1;
    private int idItemMaquina = -1;
    private int idItemInsumo = -1;
    private final Sessao sessao;
    private final boolean isSaldoEstoqueOrdem;

    private void addInsumo() throws UnicoMensagemUsuarioException {
        validaInsumo();
        ProducaoOrdemOperacaoInsumo oper;
        List<ProducaoOrdemOperacaoInsumo> lista = new ArrayList<ProducaoOrdemOperacaoInsumo>(getTabelaInsumo().getFonteDados());
        if (idItemInsumo < 0) {
            oper = new ProducaoOrdemOperacaoInsumo();
            oper.setIdProdutoPai(getTxtProduto().getValor().getId());
            Integer seq = getTabelaInsumo().getFonteDados().stream().map(ProducaoOrdemOperacaoInsumo::getSequencia).max(Integer::compareTo).orElse(0);
            oper.setSequencia(seq + 1);
        } else {
            oper = getTabelaInsumo().getObjeto(idItemInsumo);
            lista.removeIf(op -> op.getIdProduto().equals(oper.getIdProduto()));
        }
        Produto produto = getTxtInsumoProduto().getValor();
        if (lista.stream().anyMatch(op -> op.getIdProduto().equals(produto.getId()))) {
            throw new UnicoMensagemUsuarioException(DynamicDecryptor.decodeFullString(""), DynamicDecryptor.decodeFullString(""));
        }
        oper.setIdProduto(produto.getId());
        oper.setCodigoProduto(produto.getCodigo());
        oper.setDescricaoProduto(produto.getDescricao());
        oper.setQuantidade(getTxtInsumoQuantidade().getValor());
        oper.setIdEmbalagem(getComboInsumoUnidadeMedida().getValorLong());
        oper.setIdUnidadeMedida(getComboInsumoUnidadeMedida().getIdUnidadeMedida());
        oper.setUnidadeMedida(EmbalagemRN.getInstance().getCodigoUnidadeMedida(oper.getIdEmbalagem(), oper.getIdUnidadeMedida()));
        oper.setFatorConversao(EmbalagemRN.getInstance().getEmbalagemFatorConversao(oper.getIdEmbalagem()));
        oper.setDecimaisUnidade(EmbalagemRN.getInstance().getCasasDecimaisEmbalagemUnidadeMedida(oper.getIdEmbalagem(), oper.getIdUnidadeMedida()));
        if (isSaldoEstoqueOrdem) {
            oper.setSaldoEstoque(ProducaoOrdemOperacaoInsumoRN.getInstance().getSaldoEstoqueInsumo(
                    sessao.getIdFilial(),
                    sessao.getUsuario().getIdLocalEstoqueTrabalho(),
                    oper.getIdProduto(),
                    0));
        }
        oper.setCusto(CustoFactory.getValorCustoProducao(produto.getId(), sessao.getFilial()));
        oper.setDecimaisCusto(produto.getCasasDecimaisPrecoCusto());

        if (idItemInsumo > -1) {
            getTabelaInsumo().getFonteDados().set(idItemInsumo, oper);
        } else {
            getTabelaInsumo().getFonteDados().add(oper);
        }
        getTabelaInsumo().fireTableDataChanged();
        carregaInsumoNaOperacao();
        limpaCamposInsumo();
        UtilDesktop.setFocoNoComponente(getTxtInsumoProduto());
    }

    private void limpaCamposInsumo() {
        getTxtInsumoProduto().setValor((Produto) null);
        getComboInsumoUnidadeMedida().setValor(-1L);
        getTxtInsumoQuantidade().setValor(BigDecimal.ZERO);
        idItemInsumo = -1;
    }

    private void alteraInsumo() {
        limpaCamposInsumo();
        ProducaoOrdemOperacaoInsumo op = getTabelaInsumo().getObjetoSelecionado();
        if ((op == null)) {
            return;
        }
        idItemInsumo = getTabelaInsumo().getSelectedRow();
        Produto produto = ProdutoRN.getInstance().buscarPorId(op.getIdProduto());
        if (produto != null) {
            getTxtInsumoProduto().setValor(produto);
            getTxtInsumoQuantidade().setValor(op.getQuantidade());
            getTxtInsumoQuantidade().setCasasDecimais(EmbalagemRN.getInstance().getCasasDecimaisEmbalagemUnidadeMedida(op.getIdEmbalagem(), op.getIdUnidadeMedida()));
            carregaInsumoEmbalagemUnidadeMedida(false);
        }
    }

    private void excluirInsumo() {
        limpaCamposInsumo();
        ProducaoOrdemOperacaoInsumo op = getTabelaInsumo().getObjetoSelecionado();
        if (op == null) {
            return;
        }
        if (!Util.longNullOuZero(op.getId())) {
            ProducaoOrdemOperacao operacao = getTabelaOperacao().getObjetoSelecionado();
            operacao.getListaInsumoExcluir().add(op);
        }
        getTabelaInsumo().getFonteDados().remove(op);
        int seq = 0;
        for (ProducaoOrdemOperacaoInsumo ins : getTabelaInsumo().getFonteDados()) {
            seq++;
            ins.setSequencia(seq);
        }
        getTabelaInsumo().fireTableDataChanged();
        carregaInsumoNaOperacao();
    }

    private void moverAcimaInsumo() {
        int rowIndex = getTabelaInsumo().getSelectedRow();
        if (rowIndex > 0) {
            ProducaoOrdemOperacaoInsumo insUp = getTabelaInsumo().getObjeto(rowIndex - 1);
            ProducaoOrdemOperacaoInsumo insDown = getTabelaInsumo().getObjeto(rowIndex);

            int seqDown = insDown.getSequencia();
            insDown.setSequencia(insUp.getSequencia());
            insUp.setSequencia(seqDown);
            getTabelaInsumo().getModelo().set(rowIndex - 1, insUp);
            getTabelaInsumo().getModelo().set(rowIndex, insDown);
            getTabelaInsumo().getFonteDados().sort(Comparator.comparing(ProducaoOrdemOperacaoInsumo::getSequencia));
            getTabelaInsumo().fireTableDataChanged();
            getTabelaInsumo().setRowSelectionInterval(rowIndex - 1, rowIndex - 1);
            carregaInsumoNaOperacao();
        }
    }

    private void moverAbaixoInsumo() {
        int rowIndex = getTabelaInsumo().getSelectedRow();
        if (rowIndex < getTabelaInsumo().getFonteDados().size() - 1) {
            ProducaoOrdemOperacaoInsumo insDown = getTabelaInsumo().getObjeto(rowIndex);
            ProducaoOrdemOperacaoInsumo insUp = getTabelaInsumo().getObjeto(rowIndex + 1);

            int seqDown = insDown.getSequencia();
            insDown.setSequencia(insUp.getSequencia());
            insUp.setSequencia(seqDown);
            getTabelaInsumo().getFonteDados().set(rowIndex, insUp);
            getTabelaInsumo().getFonteDados().set(rowIndex + 1, insDown);
            getTabelaInsumo().fireTableDataChanged();
            getTabelaInsumo().setRowSelectionInterval(rowIndex + 1, rowIndex + 1);
            carregaInsumoNaOperacao();
        }
    }

    private void carregaInsumoNaOperacao() {
        ProducaoOrdemOperacao operacao = getTabelaOperacao().getObjetoSelecionado();
        operacao.setListaInsumo(getTabelaInsumo().getFonteDados());
    }

    private void localEstoqueInsumo() {
        ProducaoOrdemOperacaoInsumo op = getTabelaInsumo().getObjetoSelecionado();
        if ((op == null)) {
            return;
        }
        JanelaProducaoOrdemLocalEstoque janela = new JanelaProducaoOrdemLocalEstoque(op.getListaFilialLocalEstoque());
        janela.setVisible(true);
        if (janela.isOk()) {
            op.setListaFilialLocalEstoque(janela.getListaFilialLocalEstoque());
            Long idLocal = ProducaoOrdemOperacaoInsumoLocalEstoqueRN.getInstance().getIdLocalEstoque(
                    sessao.getIdFilial(),
                    sessao.getUsuario().getIdLocalEstoqueTrabalho(),
                    op.getListaFilialLocalEstoque());
            op.setSaldoEstoque(ProducaoOrdemOperacaoInsumoRN.getInstance().getSaldoEstoqueInsumo(
                    sessao.getIdFilial(),
                    idLocal,
                    op.getIdProduto(),
                    0));
            getTabelaInsumo().fireTableDataChanged();
            carregaInsumoNaOperacao();
        }
    }

    private void carregaMaquinaNaOperacao() {
        ProducaoOrdemOperacao operacao = getTabelaOperacao().getObjetoSelecionado();
        operacao.setListaMaquina(getTabelaMaquina().getFonteDados());
    }

    private void validaMaquina() throws UnicoMensagemUsuarioException {
        validaOperacaoSelecionada();
        ProducaoTipoMaquina func = ProducaoTipoMaquinaRN.getInstance().buscarPorId(getComboTipoMaquina().getValorLong());
        if (func == null) {
            UtilDesktop.setFocoNoComponente(getComboTipoMaquina());
            throw new UnicoMensagemUsuarioException(DynamicDecryptor.decodeFullString(""), DynamicDecryptor.decodeFullString(""));
        }
        if (func.isInativo()) {
            UtilDesktop.setFocoNoComponente(getComboTipoMaquina());
            throw new UnicoMensagemUsuarioException(DynamicDecryptor.decodeFullString(""), DynamicDecryptor.decodeFullString(""));
        }

        if (getTxtMaquinaTempoPadrao().getValor() == null) {
            getTxtMaquinaTempoPadrao().setValor(DynamicDecryptor.decodeFullString(""));
        }
    }

    private void limpaCamposMaquina() {
        getComboTipoMaquina().setValor(null);
        getTxtMaquinaTempoPadrao().setValor(DynamicDecryptor.decodeFullString(""));

        idItemMaquina = -1;
    }

    private void addMaquina() throws UnicoMensagemUsuarioException {
        validaMaquina();
        ProducaoOrdemOperacaoMaquina operFunc;
        List<ProducaoOrdemOperacaoMaquina> lista = new ArrayList<ProducaoOrdemOperacaoMaquina>(getTabelaMaquina().getFonteDados());
        BigDecimal segundos = Util.converteTempoParaSegundos(getTxtMaquinaTempoPadrao().getValorString(), DynamicDecryptor.decodeFullString(""));
        if (idItemMaquina > -1) {
            operFunc = getTabelaMaquina().getObjeto(idItemMaquina);
            lista.removeIf(op -> op.getIdProducaoTipoMaquina().equals(operFunc.getIdProducaoTipoMaquina()));
            ProducaoOrdemOperacao operacao = getTabelaOperacao().getObjetoSelecionado();
            operFunc.setTempoPadraoOriginal(segundos.divide(
                    operacao.getQuantidadeRendimento().multiply(operacao.getEmbalagem()),
                    10,
                    RoundingMode.HALF_EVEN));
        } else {
            operFunc = new ProducaoOrdemOperacaoMaquina();
            operFunc.setTempoPadraoOriginal(segundos);
        }

        ProducaoTipoMaquina func = ProducaoTipoMaquinaRN.getInstance().buscarPorId(getComboTipoMaquina().getValorLong());
        if (lista.stream().anyMatch(op -> op.getIdProducaoTipoMaquina().equals(func.getId()))) {
            throw new UnicoMensagemUsuarioException(DynamicDecryptor.decodeFullString(""), DynamicDecryptor.decodeFullString(""));
        }
        operFunc.setIdProducaoTipoMaquina(func.getId());
        operFunc.setCodigoTipoMaquina(func.getCodigo());
        operFunc.setDescricaoTipoMaquina(func.getDescricao());
        operFunc.setTempoPadrao(segundos);

        if (idItemMaquina > -1) {
            getTabelaMaquina().getFonteDados().set(idItemMaquina, operFunc);
        } else {
            getTabelaMaquina().getFonteDados().add(operFunc);
        }
        getTabelaMaquina().fireTableDataChanged();
        carregaMaquinaNaOperacao();
        limpaCamposMaquina();
    }

    private void alteraMaquina() {
        ProducaoOrdemOperacaoMaquina of = getTabelaMaquina().getObjetoSelecionado();
        if ((of == null)) {
            return;
        }
        idItemMaquina = getTabelaMaquina().getSelectedRow();
        getComboTipoMaquina().setValor(of.getIdProducaoTipoMaquina());
        getTxtMaquinaTempoPadrao().setValor(Util.converteSegundosParaTempo(of.getTempoPadrao(), DynamicDecryptor.decodeFullString("")));
    }

    private void excluirMaquina() {
        limpaCamposMaquina();
        ProducaoOrdemOperacaoMaquina op = getTabelaMaquina().getObjetoSelecionado();
        if (op == null) {
            return;
        }

        if (!Util.longNullOuZero(op.getId())) {
            ProducaoOrdemOperacao operacao = getTabelaOperacao().getObjetoSelecionado();
            operacao.getListaMaquinaExcluir().add(op);
        }
        getTabelaMaquina().remover(op);
        getTabelaMaquina().fireTableDataChanged();
        carregaMaquinaNaOperacao();
    }

    private void addMaoObra() throws UnicoMensagemUsuarioException {
        validaMaoObra();
        ProducaoOrdemOperacaoFuncao operFunc;
        List<ProducaoOrdemOperacaoFuncao> lista = new ArrayList<ProducaoOrdemOperacaoFuncao>(getTabelaMaoObra().getFonteDados());

        BigDecimal segundos = Util.converteTempoParaSegundos(getTxtMaoObraTempoPadrao().getValorString(), DynamicDecryptor.decodeFullString(""));
        if (idItemMaoObra > -1) {
            operFunc = getTabelaMaoObra().getObjeto(idItemMaoObra);
            lista.removeIf(op -> op.getIdProducaoFuncao().equals(operFunc.getIdProducaoFuncao()));
            ProducaoOrdemOperacao operacao = getTabelaOperacao().getObjetoSelecionado();
            operFunc.setTempoPadraoOriginal(segundos.divide(
                    operacao.getQuantidadeRendimento().multiply(operacao.getEmbalagem()),
                    10,
                    RoundingMode.HALF_EVEN));

        } else {
            operFunc = new ProducaoOrdemOperacaoFuncao();
            operFunc.setTempoPadraoOriginal(segundos);
        }

        ProducaoFuncao func = ProducaoFuncaoRN.getInstance().buscarPorId(getComboMaoObra().getValorLong());
        if (lista.stream().anyMatch(op -> op.getIdProducaoFuncao().equals(func.getId()))) {
            throw new UnicoMensagemUsuarioException(DynamicDecryptor.decodeFullString(""), DynamicDecryptor.decodeFullString(""));
        }
        operFunc.setIdProducaoFuncao(func.getId());
        operFunc.setCodigoFuncao(func.getCodigo());
        operFunc.setDescricaoFuncao(func.getDescricao());
        operFunc.setTempoPadrao(segundos);

        if (idItemMaoObra > -1) {
            getTabelaMaoObra().getModelo().set(idItemMaoObra, operFunc);
        } else {
            getTabelaMaoObra().getModelo().add(operFunc);
        }
        getTabelaMaoObra().fireTableDataChanged();
        carregaMaoObraNaOperacao();
        limpaCamposMaoObra();
        UtilDesktop.setFocoNoComponente(getComboMaoObra());
    }

}
