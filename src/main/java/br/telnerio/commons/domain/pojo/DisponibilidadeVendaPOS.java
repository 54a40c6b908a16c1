/*
 * Flattens a DisponibilidadeVenda into three maps keyed by each day's Integer id, holding the
 * enabled flag, the start time and the end time. This lets the values be read without DiaSemana or
 * DiaDisponibilidadeVenda objects. The copying constructor fills the maps once; after that they
 * are plain mutable state with direct getters and setters.
 */
package br.telnerio.commons.domain.pojo;

import java.time.LocalTime;
import java.util.HashMap;
import java.util.Map;

/**
 * Disponibilidade de venda como vai para o POS: para cada dia da semana (pelo id do dia) se a venda esta habilitada
 * e o horario em que vale.
 */
public class DisponibilidadeVendaPOS extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The maps start empty, not null, so a default-constructed object, or one built from a source
     * whose days are null, yields empty maps.
     */
    private Map<Integer, Boolean> diasHabilitados = new HashMap<>();
    private Map<Integer, LocalTime> horasIniciais = new HashMap<>();
    private Map<Integer, LocalTime> horasFinais = new HashMap<>();

    public DisponibilidadeVendaPOS() {
    }

    /**
     * Throws NullPointerException if disponibilidade is null, since getId is called on it first.
     */
    public DisponibilidadeVendaPOS(DisponibilidadeVenda disponibilidade) {
        this.id = disponibilidade.getId();
        if (disponibilidade.getDias() != null) {
            for (Map.Entry<DiaSemana, DiaDisponibilidadeVenda> dia : disponibilidade.getDias().entrySet()) {
                // Entries with a null day or null settings are skipped, so the constructor gives
                // all three maps the same keys. For example, SEGUNDA with settings becomes key 2
                // in each map.
                if (dia.getKey() == null || dia.getValue() == null) {
                    continue;
                }
                Integer idDia = dia.getKey().getId();
                diasHabilitados.put(idDia, dia.getValue().isHabilitado());
                horasIniciais.put(idDia, dia.getValue().getHoraInicial());
                horasFinais.put(idDia, dia.getValue().getHoraFinal());
            }
        }
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Map<Integer, Boolean> getDiasHabilitados() {
        return diasHabilitados;
    }

    public void setDiasHabilitados(Map<Integer, Boolean> valor) {
        diasHabilitados = valor;
    }

    public Map<Integer, LocalTime> getHorasIniciais() {
        return horasIniciais;
    }

    public void setHorasIniciais(Map<Integer, LocalTime> valor) {
        horasIniciais = valor;
    }

    public Map<Integer, LocalTime> getHorasFinais() {
        return horasFinais;
    }

    public void setHorasFinais(Map<Integer, LocalTime> valor) {
        horasFinais = valor;
    }
}
