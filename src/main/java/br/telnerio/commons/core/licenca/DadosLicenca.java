/*
 * Mutable holder that license loading fills: the list of licences, four lookup maps, and the
 * counters of branches and users. The maps are final and created empty, so loaders fill them
 * through the live references the getters return rather than replacing them. The list can be
 * replaced, and a null list becomes an empty one. Nothing here keeps the maps and the list
 * consistent, so the loader must fill them together.
 */
package br.telnerio.commons.core.licenca;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unico.pojo.Licenca;

/**
 * Resultado da carga das licenças instaladas: as licenças por produto, por CNPJ e por identificador, e os limites de
 * filiais e usuários que elas somam.
 */
public class DadosLicenca {

    /**
     * Never null through the setter, which replaces a null argument with a new empty list; a list
     * passed in is kept by reference, so later changes to it show here.
     */
    private List<Licenca> licencas = new ArrayList<>();
    /**
     * EnumMap holding one licence per product: a second put for the same product replaces the
     * first, and iteration follows the enum's declaration order.
     */
    private final Map<ProdutoLicenca, Licenca> mapLicencas = new EnumMap<>(ProdutoLicenca.class);
    /**
     * Per product, a nested map keyed by CNPJ text. The nested maps are not created here, so a
     * product has no entry until a loader puts one.
     */
    private final Map<ProdutoLicenca, Map<String, Licenca>> mapCNPJLicencas = new EnumMap<>(ProdutoLicenca.class);
    /**
     * Per product, a list, so several increment licences of one product can coexist, unlike
     * mapLicencas.
     */
    private final Map<ProdutoLicenca, List<Licenca>> mapLicencasIncremento = new EnumMap<>(ProdutoLicenca.class);
    /**
     * HashMap from identifier to licence; a repeated identifier keeps only the last licence put.
     */
    private final Map<String, Licenca> mapIdentificadorLicencas = new HashMap<>();
    /**
     * Null until set, so callers must check it before reading the Shop data.
     */
    private DadosLicencaUniplusShop dadosLicencaUniplusShop;
    /**
     * Starts false, so a holder that was never filled reads as a non-demonstration install.
     */
    private boolean demonstracao;
    /**
     * All the counters below are plain ints starting at 0. Nothing here checks for negatives or
     * sums them, so each holds whatever the loader stores.
     */
    private int quantidadeFiliais;
    private int quantidadeFiliaisPermitidas;
    private int quantidadeLicencasEnterprise;
    private int numeroUsuariosLicenca;
    private int numeroUsuariosServidor;
    private int numeroUsuariosComanda;
    private int numeroUsuariosComandaServidor;
    private int numeroUsuariosTabelaPreco;
    private int numeroUsuariosUnimobile;
    private int numeroUsuariosUnimobileServidor;
    private int numeroUsuariosUnimobilePdv;
    private int numeroUsuariosUnimobilePdvServidor;

    public List<Licenca> getLicencas() {
        return licencas;
    }

    public void setLicencas(List<Licenca> licencas) {
        this.licencas = licencas == null ? new ArrayList<>() : licencas;
    }

    /**
     * Returns the live map, not a copy, so changes made by callers change this holder.
     */
    public Map<ProdutoLicenca, Licenca> getMapLicencas() {
        return mapLicencas;
    }

    public Map<ProdutoLicenca, Map<String, Licenca>> getMapCNPJLicencas() {
        return mapCNPJLicencas;
    }

    public Map<ProdutoLicenca, List<Licenca>> getMapLicencasIncremento() {
        return mapLicencasIncremento;
    }

    public Map<String, Licenca> getMapIdentificadorLicencas() {
        return mapIdentificadorLicencas;
    }

    public DadosLicencaUniplusShop getDadosLicencaUniplusShop() {
        return dadosLicencaUniplusShop;
    }

    public void setDadosLicencaUniplusShop(DadosLicencaUniplusShop dadosLicencaUniplusShop) {
        this.dadosLicencaUniplusShop = dadosLicencaUniplusShop;
    }

    public boolean isDemonstracao() {
        return demonstracao;
    }

    public void setDemonstracao(boolean demonstracao) {
        this.demonstracao = demonstracao;
    }

    public int getQuantidadeFiliais() {
        return quantidadeFiliais;
    }

    public void setQuantidadeFiliais(int quantidadeFiliais) {
        this.quantidadeFiliais = quantidadeFiliais;
    }

    public int getQuantidadeFiliaisPermitidas() {
        return quantidadeFiliaisPermitidas;
    }

    public void setQuantidadeFiliaisPermitidas(int quantidadeFiliaisPermitidas) {
        this.quantidadeFiliaisPermitidas = quantidadeFiliaisPermitidas;
    }

    public int getQuantidadeLicencasEnterprise() {
        return quantidadeLicencasEnterprise;
    }

    public void setQuantidadeLicencasEnterprise(int quantidadeLicencasEnterprise) {
        this.quantidadeLicencasEnterprise = quantidadeLicencasEnterprise;
    }

    public int getNumeroUsuariosLicenca() {
        return numeroUsuariosLicenca;
    }

    public void setNumeroUsuariosLicenca(int numeroUsuariosLicenca) {
        this.numeroUsuariosLicenca = numeroUsuariosLicenca;
    }

    public int getNumeroUsuariosServidor() {
        return numeroUsuariosServidor;
    }

    public void setNumeroUsuariosServidor(int numeroUsuariosServidor) {
        this.numeroUsuariosServidor = numeroUsuariosServidor;
    }

    public int getNumeroUsuariosComanda() {
        return numeroUsuariosComanda;
    }

    public void setNumeroUsuariosComanda(int numeroUsuariosComanda) {
        this.numeroUsuariosComanda = numeroUsuariosComanda;
    }

    public int getNumeroUsuariosComandaServidor() {
        return numeroUsuariosComandaServidor;
    }

    public void setNumeroUsuariosComandaServidor(int numeroUsuariosComandaServidor) {
        this.numeroUsuariosComandaServidor = numeroUsuariosComandaServidor;
    }

    public int getNumeroUsuariosTabelaPreco() {
        return numeroUsuariosTabelaPreco;
    }

    public void setNumeroUsuariosTabelaPreco(int numeroUsuariosTabelaPreco) {
        this.numeroUsuariosTabelaPreco = numeroUsuariosTabelaPreco;
    }

    public int getNumeroUsuariosUnimobile() {
        return numeroUsuariosUnimobile;
    }

    public void setNumeroUsuariosUnimobile(int numeroUsuariosUnimobile) {
        this.numeroUsuariosUnimobile = numeroUsuariosUnimobile;
    }

    public int getNumeroUsuariosUnimobileServidor() {
        return numeroUsuariosUnimobileServidor;
    }

    public void setNumeroUsuariosUnimobileServidor(int numeroUsuariosUnimobileServidor) {
        this.numeroUsuariosUnimobileServidor = numeroUsuariosUnimobileServidor;
    }

    public int getNumeroUsuariosUnimobilePdv() {
        return numeroUsuariosUnimobilePdv;
    }

    public void setNumeroUsuariosUnimobilePdv(int numeroUsuariosUnimobilePdv) {
        this.numeroUsuariosUnimobilePdv = numeroUsuariosUnimobilePdv;
    }

    public int getNumeroUsuariosUnimobilePdvServidor() {
        return numeroUsuariosUnimobilePdvServidor;
    }

    public void setNumeroUsuariosUnimobilePdvServidor(int numeroUsuariosUnimobilePdvServidor) {
        this.numeroUsuariosUnimobilePdvServidor = numeroUsuariosUnimobilePdvServidor;
    }
}
