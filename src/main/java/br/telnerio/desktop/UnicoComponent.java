package br.telnerio.desktop;

public interface UnicoComponent {
	// Apenas para identificar que é um componente do sistema
	
}
