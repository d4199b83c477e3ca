// Stand-in for AndEngine's Box2D extension: the connectors of a physics world, updated in turn after each step.
package org.andengine.extension.physics.box2d;

import java.util.LinkedHashSet;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.shape.IShape;

public class PhysicsConnectorManager implements IUpdateHandler {
	private final LinkedHashSet<PhysicsConnector> mPhysicsConnectors = new LinkedHashSet<PhysicsConnector>();

	void add(final PhysicsConnector pPhysicsConnector) {
		// Adding the same connector twice keeps one entry in this stub; AndEngine's list keeps
		// both.
		this.mPhysicsConnectors.add(pPhysicsConnector);
	}

	boolean remove(final PhysicsConnector pPhysicsConnector) {
		return this.mPhysicsConnectors.remove(pPhysicsConnector);
	}

	/** @return the first connector registered for the shape, or null. */
	public PhysicsConnector findPhysicsConnectorByShape(final IShape pShape) {
		for(final PhysicsConnector physicsConnector : this.mPhysicsConnectors) {
			if(physicsConnector.mShape == pShape) {
				return physicsConnector;
			}
		}
		return null;
	}

	/** Connectors may unregister themselves or others while updating; one unregistered during this pass is not updated afterwards. */
	@Override
	public void onUpdate(final float pSecondsElapsed) {
		final PhysicsConnector[] physicsConnectors = this.mPhysicsConnectors.toArray(new PhysicsConnector[this.mPhysicsConnectors.size()]);
		for(final PhysicsConnector physicsConnector : physicsConnectors) {
			if(this.mPhysicsConnectors.contains(physicsConnector)) {
				physicsConnector.onUpdate(pSecondsElapsed);
			}
		}
	}

	@Override
	public void reset() {
		for(final PhysicsConnector physicsConnector : this.mPhysicsConnectors) {
			physicsConnector.reset();
		}
	}
}
