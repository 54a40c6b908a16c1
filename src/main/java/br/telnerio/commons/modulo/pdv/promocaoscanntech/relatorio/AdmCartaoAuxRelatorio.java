/*
 * Groups one card administrator and flag for the card sales report with the sales that belong to
 * it. Callers fill the identifying fields through setters and append sales with addVenda. They
 * read the sales back sorted with getVendasOrdenada, which never exposes the internal list.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.relatorio;

import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraCartao;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Administradora/bandeira do relatório de vendas por administradora de cartão, com as vendas do vencimento.
 */
public class AdmCartaoAuxRelatorio {

    private AdministradoraCartao administradoraCartao;
    private BandeiraCartao bandeiraCartao;
    private String rede;
    private String redeOriginal;
    private String codigoBandeira;
    private String bandeiraOriginal;
    /**
     * Final and created empty, so addVenda never meets a null list; insertion order is kept and
     * duplicates are allowed.
     */
    private final List<VendaAuxRelatorio> vendas = new ArrayList<>();

    public AdministradoraCartao getAdministradoraCartao() {
        return administradoraCartao;
    }

    public void setAdministradoraCartao(AdministradoraCartao administradoraCartao) {
        this.administradoraCartao = administradoraCartao;
    }

    public BandeiraCartao getBandeiraCartao() {
        return bandeiraCartao;
    }

    public void setBandeiraCartao(BandeiraCartao bandeiraCartao) {
        this.bandeiraCartao = bandeiraCartao;
    }

    public String getRede() {
        return rede;
    }

    public void setRede(String rede) {
        this.rede = rede;
    }

    public String getRedeOriginal() {
        return redeOriginal;
    }

    public void setRedeOriginal(String redeOriginal) {
        this.redeOriginal = redeOriginal;
    }

    public String getCodigoBandeira() {
        return codigoBandeira;
    }

    public void setCodigoBandeira(String codigoBandeira) {
        this.codigoBandeira = codigoBandeira;
    }

    public String getBandeiraOriginal() {
        return bandeiraOriginal;
    }

    public void setBandeiraOriginal(String bandeiraOriginal) {
        this.bandeiraOriginal = bandeiraOriginal;
    }

    /**
     * Accepts null without a check; a null entry would later make getVendasOrdenada throw when the
     * comparator calls getEmissao on it.
     */
    public void addVenda(VendaAuxRelatorio venda) {
        vendas.add(venda);
    }

    /**
     * Vendas pela ordem de emissão e documento.
     */
    public List<VendaAuxRelatorio> getVendasOrdenada() {
        // Sorts a copy, so repeated calls leave the stored order untouched and callers may change
        // the returned list without affecting this object.
        List<VendaAuxRelatorio> lista = new ArrayList<>(vendas);
        // Null emission dates and null documents sort first; documents compare as strings, so "10"
        // comes before "9".
        lista.sort(Comparator.comparing(VendaAuxRelatorio::getEmissao, Comparator.nullsFirst(Comparator.naturalOrder()))
                .thenComparing(VendaAuxRelatorio::getDocumento, Comparator.nullsFirst(Comparator.naturalOrder())));
        return lista;
    }
}
