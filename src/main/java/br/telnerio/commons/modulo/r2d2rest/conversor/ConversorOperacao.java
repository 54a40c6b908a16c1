/*
 * Copies a point-of-sale operation into the TabelaOperacao layout row sent through the REST API.
 * Text fields go through texto, so null becomes an empty string. Enums are sent by their id,
 * keeping null when absent, and the cancelled flag becomes 1 or 0. The row's salesperson is not a
 * field of the operation; it is taken from its items. texto is shared with the item, payment and
 * receipt converters.
 */
package br.telnerio.commons.modulo.r2d2rest.conversor;

import br.telnerio.commons.domain.pojo.Operacao;

import unico.importacao.TabelaOperacao;

/** Converte a operacao (venda do PDV) no registro de layout TabelaOperacao enviado pela API REST. */
public class ConversorOperacao {

    private ConversorOperacao() {
    }

    public static TabelaOperacao getTabelaOperacao(Operacao op) {
        TabelaOperacao tabela = new TabelaOperacao();
        // A null operation gives an empty row instead of null.
        if (op == null) {
            return tabela;
        }
        tabela.setId(op.getId());
        tabela.setEmpresa(texto(op.getEmpresa()));
        tabela.setFilial(texto(op.getFilial()));
        tabela.setPdv(op.getPdv());
        // Enums are sent by id; a null enum leaves the field null rather than failing.
        tabela.setTipo(op.getTipo() == null ? null : op.getTipo().getId());
        tabela.setData(op.getData());
        tabela.setHoraInicial(op.getHoraInicial());
        tabela.setHoraFinal(op.getHoraFinal());
        tabela.setCoo(op.getCoo());
        tabela.setCcf(op.getCcfgnf());
        tabela.setEcfSerie(texto(op.getEcfSerie()));
        tabela.setCliente(texto(op.getCliente()));
        tabela.setUsuario(texto(op.getUsuario()));
        tabela.setValorBruto(op.getValorBruto());
        tabela.setDescontoItem(op.getDescontoItem());
        tabela.setAcrescimoItem(op.getAcrescimoItem());
        tabela.setDescontoSubtotal(op.getDescontoSubtotal());
        tabela.setArredondamento(op.getArredondamento());
        tabela.setValorLiquido(op.getValorLiquido());
        tabela.setCancelado(op.isCancelado() ? 1 : 0);
        tabela.setCanceladoData(op.getCanceladoData());
        tabela.setCanceladoUsuario(texto(op.getCanceladoUsuario()));
        tabela.setChaveAcessoNfce(texto(op.getChaveAcessoNfce()));
        tabela.setNumeroNfce(texto(op.getNumeroNfce()));
        tabela.setSerieNfce(texto(op.getSerieNfce()));
        tabela.setStatusNfce(op.getStatusNfce() == null ? null : op.getStatusNfce().getId());
        // Uses the salesperson of the first item with a non-empty value. With items carrying null,
        // "" and "V1", the row gets "V1". If no item has one, the field is never set.
        if (op.getItens() != null) {
            for (br.telnerio.commons.domain.pojo.Item item : op.getItens()) {
                if (item != null && item.getVendedor() != null && !item.getVendedor().isEmpty()) {
                    tabela.setVendedor(item.getVendedor());
                    break;
                }
            }
        }
        return tabela;
    }

    /**
     * Package-private so the sibling converters share the same rule: null becomes "", and any
     * other value is returned unchanged.
     */
    static String texto(String valor) {
        return valor == null ? "" : valor;
    }
}
