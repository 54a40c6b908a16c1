/*
 * Describes one system preference: a fixed numeric id, name, description, category, value class
 * and kind, a default value and a newly entered value, the license products linked to it, scope
 * flags and an optional converter. It only stores data. Propriedades groups and orders these
 * objects, sorting by category and then by this id, and reads forcarGlobal from the group entries.
 */
package br.telnerio.commons.core.sistema;

import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.domain.pojo.enuns.PropriedadeTipo;

import java.util.ArrayList;
import java.util.List;

/**
 * Preferência do sistema: identificação, grupo (categoria), tipo do valor, valor padrão e o novo valor informado,
 * as licenças que a liberam e se vale por filial.
 */
public class Propriedade {

    private final int id;
    private String nome;
    private String descricao;
    private String categoria;
    /**
     * The value class is String until setTipo is called.
     */
    private Class<?> tipo = String.class;
    private PropriedadeTipo propriedadeTipo;
    /**
     * The default and the entered value are both untyped, and nothing here checks them against
     * tipo.
     */
    private Object valorDefault;
    private Object novoValor;
    /**
     * Starts as an empty mutable list. getLicencas returns this same list, so callers can add
     * products in place, and setLicencas replaces it with the given reference.
     */
    private List<ProdutoLicenca> licencas = new ArrayList<>();
    /**
     * Per-branch and web both start true, and forcarGlobal starts false.
     */
    private boolean porFilial = true;
    private boolean web = true;
    /**
     * Read by Propriedades.isGrupoGravarGlobal when this instance is registered as a category
     * group.
     */
    private boolean forcarGlobal;
    /**
     * Null unless set, and nothing in this class calls it.
     */
    private BuscarValorPropriedadeInterface buscarValorPropriedadeInterface;

    /**
     * Only the id is fixed at construction; everything else is set afterwards.
     */
    public Propriedade(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public Class<?> getTipo() {
        return tipo;
    }

    public void setTipo(Class<?> tipo) {
        this.tipo = tipo;
    }

    public PropriedadeTipo getPropriedadeTipo() {
        return propriedadeTipo;
    }

    public void setPropriedadeTipo(PropriedadeTipo propriedadeTipo) {
        this.propriedadeTipo = propriedadeTipo;
    }

    public Object getValorDefault() {
        return valorDefault;
    }

    public void setValorDefault(Object valorDefault) {
        this.valorDefault = valorDefault;
    }

    public Object getNovoValor() {
        return novoValor;
    }

    public void setNovoValor(Object novoValor) {
        this.novoValor = novoValor;
    }

    public List<ProdutoLicenca> getLicencas() {
        return licencas;
    }

    public void setLicencas(List<ProdutoLicenca> licencas) {
        this.licencas = licencas;
    }

    public boolean isPorFilial() {
        return porFilial;
    }

    public void setPorFilial(boolean porFilial) {
        this.porFilial = porFilial;
    }

    public boolean isWeb() {
        return web;
    }

    public void setWeb(boolean web) {
        this.web = web;
    }

    public boolean isForcarGlobal() {
        return forcarGlobal;
    }

    public void setForcarGlobal(boolean forcarGlobal) {
        this.forcarGlobal = forcarGlobal;
    }

    public BuscarValorPropriedadeInterface getBuscarValorPropriedadeInterface() {
        return buscarValorPropriedadeInterface;
    }

    public void setBuscarValorPropriedadeInterface(BuscarValorPropriedadeInterface buscarValorPropriedadeInterface) {
        this.buscarValorPropriedadeInterface = buscarValorPropriedadeInterface;
    }

    /**
     * Converte o valor informado na tela no valor gravado da preferência.
     */
    @FunctionalInterface
    public interface BuscarValorPropriedadeInterface {

        /**
         * Receives the value as entered and returns the value to store.
         */
        Object buscar(Object valor);
    }
}
