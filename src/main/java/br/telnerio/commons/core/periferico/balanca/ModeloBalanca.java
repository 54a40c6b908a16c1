/*
 * Describes each scale protocol: the byte sent to request the weight, the byte codes that open and
 * close a response frame, the start and end offsets of the weight counted from the opening byte,
 * and the brands that speak it. UnicoBalanca reads these values whenever its own protocol
 * configuration leaves a position unset. getListaPorMarca lets a chosen brand offer only the
 * protocols it supports, and getMarca picks the first listed brand.
 */
package br.telnerio.commons.core.periferico.balanca;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import br.telnerio.commons.core.periferico.balanca.deluxe.extrator.ExtratorPesoBalanca;

import unnamed.XorStringDecoderB;

/**
 * Protocolos de comunicação das balanças: o byte que pede o peso, os bytes que abrem e fecham o quadro de resposta
 * e as posições do peso dentro do quadro (a partir do byte de abertura).
 */
public enum ModeloBalanca implements AbstractEnum<Integer> {

    // id, pedido, abre, fecha, início do peso, fim do peso, marcas
    PROTOCOLO_P05(1, 5, 2, 3, 1, 6, MarcaBalanca.TOLEDO, MarcaBalanca.FILIZOLA, MarcaBalanca.ELGIN, MarcaBalanca.DATALOGIC, MarcaBalanca.URANO),
    /**
     * US_MULTI differs from PROTOCOLO_P05 only in the end offset, so its weight field spans
     * offsets 1 to 7 instead of 1 to 5.
     */
    US_MULTI(2, 5, 2, 3, 1, 8, MarcaBalanca.URANO);

    private final Integer id;
    private final String descricao;
    private final int comandoPeso;
    private final int inicioProtocolo;
    private final int fimProtocolo;
    /**
     * Offsets are relative to the opening byte; UnicoBalanca treats inicioPeso as inclusive and
     * fimPeso as exclusive.
     */
    private final int inicioPeso;
    private final int fimPeso;
    private final MarcaBalanca[] marcas;
    private final Supplier<ExtratorPesoBalanca> extrator = null;

    ModeloBalanca(Integer id, int comandoPeso, int inicioProtocolo, int fimProtocolo, int inicioPeso, int fimPeso,
            MarcaBalanca... marcas) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
        this.comandoPeso = comandoPeso;
        this.inicioProtocolo = inicioProtocolo;
        this.fimProtocolo = fimProtocolo;
        this.inicioPeso = inicioPeso;
        this.fimPeso = fimPeso;
        this.marcas = marcas;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    /** Byte enviado à balança para pedir o peso. */
    public int getComandoPeso() {
        return comandoPeso;
    }

    public int getInicioProtocolo() {
        return inicioProtocolo;
    }

    public int getFimProtocolo() {
        return fimProtocolo;
    }

    public int getInicioPeso() {
        return inicioPeso;
    }

    public int getFimPeso() {
        return fimPeso;
    }

    /** Extrator próprio do modelo para a balança deluxe; null: o quadro é lido pelo extrator genérico. */
    public Supplier<ExtratorPesoBalanca> getExtrator() {
        return extrator;
    }

    /**
     * Returns null for an unknown id, so callers must choose a fallback themselves; UnicoBalanca
     * uses PROTOCOLO_P05 when its model is null.
     */
    public static ModeloBalanca getPorId(int id) {
        for (ModeloBalanca modelo : values()) {
            if (modelo.id == id) {
                return modelo;
            }
        }
        return null;
    }

    /** Marca do modelo (a primeira das marcas que falam o protocolo). */
    public MarcaBalanca getMarca() {
        // PROTOCOLO_P05 yields TOLEDO and US_MULTI yields URANO; an empty brand list yields null.
        return marcas.length == 0 ? null : marcas[0];
    }

    /** Modelos que as balanças da marca falam. */
    public static List<ModeloBalanca> getListaPorMarca(MarcaBalanca marca) {
        // URANO gives [PROTOCOLO_P05, US_MULTI], ELGIN only [PROTOCOLO_P05], and DESABILITADO or
        // null an empty list; the break keeps a model from being added twice if a brand appeared
        // twice in its list.
        final List<ModeloBalanca> modelos = new ArrayList<>();
        for (ModeloBalanca modelo : values()) {
            for (MarcaBalanca m : modelo.marcas) {
                if (m == marca) {
                    modelos.add(modelo);
                    break;
                }
            }
        }
        return modelos;
    }
}
